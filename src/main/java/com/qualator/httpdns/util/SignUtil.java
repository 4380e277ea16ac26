package com.qualator.httpdns.util;

/**
 * Signature of a dns request: the MD5 of the signed text.
 */
public class SignUtil {
    /**
     * The same text always gives the same lower-case 32-character hex.
     */
    public static String sign(String text) {
        return Md5.getMd5(text);
    }
}
