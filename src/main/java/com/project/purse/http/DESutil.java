/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, reading text as UTF-8 and
 * writing ciphertext as unwrapped Base64. Both directions build their cipher through getCipher, so
 * a string encrypted here decrypts with the same key string.
 */
package com.project.purse.http;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 与.NET端一致的DES加解密：DES/CBC/PKCS5Padding，密钥与向量均为密钥字符串的8个字节，Base64不换行
 */
public class DESutil {

	/**
	 * The key string's UTF-8 bytes serve as both the DES key and the IV, so it needs at least 8
	 * bytes. Only the first 8 are used by each, and a shorter key makes cipher setup throw.
	 */
	private static Cipher getCipher(int mode, String key) throws Exception {
		byte[] keyBytes = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes, 0, 8));
		return cipher;
	}

	/**
	 * Encoding failures are rethrown as they are; any other cipher error comes back wrapped in
	 * IllegalStateException.
	 */
	public static String EncryptAsDoNet(String message, String key) throws UnsupportedEncodingException {
		try {
			byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(message.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Input must be Base64 of ciphertext made with the same key string. Bad Base64 and padding
	 * errors propagate to the caller.
	 */
	public static String DecryptDoNet(String message, String key) throws Exception {
		byte[] decrypted = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(message, Base64.NO_WRAP));
		return new String(decrypted, "UTF-8");
	}
}
