// Stand-in for the Baidu OCR UI's native quality-control loader. There is no native library to
// load, so init succeeds and reports nothing.
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String token, CameraNativeInitCallback cb) {
    }
}
