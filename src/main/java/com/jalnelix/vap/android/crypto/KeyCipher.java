/*
 * Encrypts request bodies with a key; DEFAULT returns them unchanged.
 */
package com.jalnelix.vap.android.crypto;

public interface KeyCipher {
	public static KeyCipher DEFAULT = new PassthroughKeyCipher();

	public byte[] encrypt(byte[] message, String signKey);
}
