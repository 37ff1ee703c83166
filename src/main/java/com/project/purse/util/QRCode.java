/*
 * Generates a square QR bitmap with a logo pasted over its centre.
 */
package com.project.purse.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码
 */
public class QRCode {

    /**
     * 生成 size x size 的二维码，中间盖上 logo（边长为 size 的 156/1000），容错级别 H；出错时为 null
     */
    public static Bitmap createQRCodeWithLogo(String content, int size, Bitmap logo) {
        // Half the logo's side length; with size 500 this is 39, so the logo is scaled to 78 by
        // 78.
        int halfLogo = size * 78 / 1000;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H recovers the most damaged modules, which keeps the code readable with its
            // centre covered.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int half = size / 2;
            Matrix m = new Matrix();
            // Scales the logo to exactly 2*halfLogo on each side, whatever its aspect ratio.
            m.setScale((float) 2 * halfLogo / logo.getWidth(), (float) 2 * halfLogo / logo.getHeight());
            Bitmap icon = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), m, false);

            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // The strict bounds leave a one-pixel ring of QR modules around the logo. For
                    // size 500 and half 250, x runs from 212 to 288 and reads icon columns 1 to
                    // 77.
                    if (x > half - halfLogo && x < half + halfLogo && y > half - halfLogo && y < half + halfLogo) {
                        pixels[y * size + x] = icon.getPixel(x - half + halfLogo, y - half + halfLogo);
                    } else {
                        // Outside the logo, set modules are opaque black and clear ones opaque
                        // white.
                        pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (Exception e) {
            // Any failure, including a null logo, gives null.
            e.printStackTrace();
            return null;
        }
    }
}
