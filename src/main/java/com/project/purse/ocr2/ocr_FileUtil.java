/*
 * Gives one fixed path in app-private storage for the recognition image, so each new capture
 * overwrites the last one.
 */
package com.project.purse.ocr2;

import android.content.Context;

import java.io.File;

/**
 * 识别用图片的保存文件，相机写入，识别时读取
 */
public class ocr_FileUtil {

    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
