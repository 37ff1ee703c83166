// Stand-in for the Baidu face SDK's face capture activity. There is no camera: once resumed it
// reports a completed capture (OK) whose image map holds the base64 of one blank frame.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class FaceDetectActivity extends Activity {

    protected View mCloseView;
    protected ViewGroup mImageLayout;
    protected boolean mIsCompletion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView close = new TextView(this);
        close.setText("×");
        mCloseView = close;
        mImageLayout = new LinearLayout(this);
        root.addView(mCloseView);
        root.addView(mImageLayout);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Unlike the SDK, which completes only once the camera sees a face, every resume
                // posts an OK completion until mIsCompletion is set; only the OK branch here sets
                // it, so an override that skips super completes again on each resume.
                if (!mIsCompletion && !isFinishing()) {
                    onDetectCompletion(FaceStatusEnum.OK, "OK", blankFrame());
                }
            }
        });
    }

    public void onDetectCompletion(FaceStatusEnum status, String message,
                                   HashMap<String, String> base64ImageMap) {
        if (status == FaceStatusEnum.OK) {
            mIsCompletion = true;
        }
    }

    public void showToast(Activity context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /** The SDK's image map: image name to base64 JPEG. Here one blank 480x640 frame. */
    static HashMap<String, String> blankFrame() {
        Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        HashMap<String, String> images = new HashMap<String, String>();
        images.put("bestImage0", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        return images;
    }
}
