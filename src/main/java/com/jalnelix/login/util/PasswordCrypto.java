package com.jalnelix.login.util;

/**
 * The two forms a password is sent in: passwords (SHA-256) and passwordb (MD5).
 */
public class PasswordCrypto {

    /**
     * Lower-case hex SHA-256 of the UTF-8 password, always 64 characters.
     */
    public static String toPasswordS(String password) {
        return StringHasher.digest("SHA-256", password);
    }

    /**
     * Lower-case hex MD5, always 32 characters.
     */
    public static String toPasswordB(String password) {
        return StringHasher.digest("MD5", password);
    }
}
