/*
 * Hashes a string's UTF-8 bytes with a named MessageDigest algorithm and returns lower-case hex;
 * hash fixes the algorithm to MD5.
 */
package com.jalnelix.login.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex digests of strings.
 */
public class StringHasher {

    public static String hash(String text) {
        return digest("MD5", text);
    }

    static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so 0x0a becomes "0a" and MD5's 16 bytes become 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name becomes an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
