/*
 * Decrypts response bodies with a key; DEFAULT returns them unchanged.
 */
package com.jalnelix.vap.android.crypto;

public interface Cipher2 {
	public static Cipher2 DEFAULT = new PassthroughCipher();

	public byte[] decrypt(byte[] cipherText, String signKey);
}
