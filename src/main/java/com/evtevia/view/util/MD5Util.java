/*
 * Hashes with the platform MessageDigest and writes each digest byte as two hex characters, high
 * nibble first.
 */
package com.evtevia.view.util;

import java.security.MessageDigest;

/**
 * MD5 digest of a string's UTF-8 bytes as 32 lowercase hex digits; passwords and request
 * signatures are sent in this form.
 */
public final class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Util() {
    }

    public static String md5(String string) {
        try {
            // A null string also ends in the catch, wrapped as a RuntimeException.
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The & 0x0f removes sign extension: byte 0xAB is -85 in Java, yet it still gives
                // 'a' then 'b'.
                hex.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always present on Android.
            throw new RuntimeException(e);
        }
    }
}
