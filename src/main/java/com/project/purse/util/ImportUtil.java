/*
 * Encrypts and decrypts card and ID numbers with DESutil, always using HttpRequest.keys as the key
 * string, so values round-trip only under that same key.
 */
package com.project.purse.util;

import com.project.purse.http.DESutil;
import com.project.purse.http.HttpRequest;

/**
 * 银行卡号、身份证号的加解密，与服务端共用接口密钥
 */
public class ImportUtil {

    /**
     * 加密银行卡号
     */
    public static String getEncCardNo(String cardNo) {
        return encrypt(cardNo);
    }

    /**
     * 加密身份证号
     */
    public static String getEncIdNo(String idNo) {
        return encrypt(idNo);
    }

    /**
     * 解密银行卡号，解不开时原样返回
     */
    public static String getDecCardNo(String encCardNo) {
        // Any decryption failure returns the input unchanged.
        try {
            return DESutil.DecryptDoNet(encCardNo, HttpRequest.keys);
        } catch (Exception e) {
            e.printStackTrace();
            return encCardNo;
        }
    }

    /**
     * Unlike decryption, a failure here throws IllegalStateException instead of falling back.
     */
    private static String encrypt(String plain) {
        try {
            return DESutil.EncryptAsDoNet(plain, HttpRequest.keys);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
