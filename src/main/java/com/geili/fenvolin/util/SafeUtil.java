/*
 * Encrypts and decrypts request bodies with AES-128 in CBC mode with PKCS5 padding. The output is
 * a fresh random 16-byte IV followed by the ciphertext, and decryption reads the IV back from the
 * front.
 */
package com.geili.fenvolin.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request body encoding: AES/CBC with a random IV put in front, keyed by SafeConfig's key number
 * and the sign key named in the request.
 */
public class SafeUtil {
    private static final SecureRandom random = new SecureRandom();

    public static byte[] encryptRequestData(Context context, byte[] data, String signKey) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, signKey, iv).doFinal(data);
            // For example, 20 bytes of data pad to 32 bytes of ciphertext, so the output is 48
            // bytes.
            byte[] out = new byte[16 + sealed.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(sealed, 0, out, 16, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] decryptRequestData(Context context, byte[] data, String signKey) {
        try {
            byte[] iv = new byte[16];
            // The input must hold at least the 16 IV bytes; a shorter array makes arraycopy throw
            // an unchecked exception rather than IllegalStateException.
            System.arraycopy(data, 0, iv, 0, 16);
            return cipher(Cipher.DECRYPT_MODE, signKey, iv).doFinal(data, 16, data.length - 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String signKey, byte[] iv) throws GeneralSecurityException {
        // The key is the first 16 bytes of SHA-256 over the key number, a colon and the sign key,
        // so both ends need the same SafeConfig key and sign key.
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest((SafeConfig.getConfigKey() + ":" + signKey).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
