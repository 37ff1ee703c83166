/*
 * Encodes a bitmap as PNG bytes, optionally recycling it afterwards.
 */
package com.project.purse.wxUtils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具
 */
public class Util {

    /**
     * 图片转字节数组（微信缩略图）
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycles only after compress has finished, and bmp is unusable afterwards.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
