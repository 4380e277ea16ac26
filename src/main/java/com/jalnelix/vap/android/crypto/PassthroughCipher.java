/*
 * Default decryptor that returns the given bytes as they are.
 */
package com.jalnelix.vap.android.crypto;

final class PassthroughCipher implements Cipher2 {
	@Override public byte[] decrypt(byte[] cipherText, String signKey) {
		return cipherText;
	}
}
