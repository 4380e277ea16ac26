/*
 * Default encryptor that returns the given bytes as they are.
 */
package com.jalnelix.vap.android.crypto;

final class PassthroughKeyCipher implements KeyCipher {
	@Override public byte[] encrypt(byte[] message, String signKey) {
		return message;
	}
}
