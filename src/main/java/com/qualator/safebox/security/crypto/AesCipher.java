/*
 * Builds AES/ECB/PKCS5 decrypting streams from a hex-encoded key; a failure at any step is printed
 * and reaches the caller as a null stream, not an exception.
 */
package com.qualator.safebox.security.crypto;

import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	/**
	 * Reads two characters per byte and ignores a trailing odd one: "0aFf" becomes {0x0a, (byte)
	 * 0xff}. Null or under two characters gives an empty array, and a non-hex pair throws
	 * NumberFormatException.
	 */
	public static byte[] hexToBytes(String s) {
		if (s == null || s.length() < 2) {
			return new byte[] {};
		}

		s = s.toLowerCase();
		int N = s.length() / 2;
		byte[] result = new byte[N];
		for (int i = 0; i < N; i++) {
			String c_i = s.substring(i * 2, i * 2 + 2);
			result[i] = (byte) (Integer.parseInt(c_i, 16) & 0xFF);
		}

		return result;
	}

	private static SecretKeySpec buildAesKey(String aesKey) {
		SecretKeySpec result = null;
		try {
			/* 生成Key */
			byte[] key = hexToBytes(aesKey);
			// An empty key makes this throw, leaving result null, so init below fails too.
			result = new SecretKeySpec(key, "AES");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static CipherInputStream decryptStream(InputStream in, String aesKey) {
		CipherInputStream result = null;
		try {
			SecretKeySpec keySpec = buildAesKey(aesKey);
			/* 生成Cipher并初始化 */
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			// Decryption happens lazily as the caller reads; closing this stream also closes in.
			result = new CipherInputStream(in, cipher);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
