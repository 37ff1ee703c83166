// Stand-in for the Baidu OCR UI's camera activity. The picture is whatever file is already at the
// outputFilePath extra (a run or test puts it there); the activity returns RESULT_OK at once and
// echoes the contentType extra.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

public class CameraActivity extends Activity {

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";
    public static final String CONTENT_TYPE_BANK_CARD = "bankCard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No preview, shutter or cancel, unlike the SDK's screen, so RESULT_CANCELED never comes
        // back.
        setContentView(new FrameLayout(this));
        Intent result = new Intent();
        result.putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE));
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
