package com.fenvolin.lib.push;

import android.text.TextUtils;

import java.security.MessageDigest;

class Md5Util {

    /**
     * Used building output as Hex
     */
    private static final char[] DIGITS = {
            '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'
    };

    /**
     * Empty or null input returns "". If MD5 is unavailable, the input itself is returned
     * unhashed.
     */
    public static String md5Hex(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        String result = input;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so hashes match only under the same
            // encoding.
            md.update(input.getBytes());
            result = new String(toHex(md.digest()));
        } catch (Exception e) {
            result = input;
        }

        return result;
    }

    /**
     * Converts an array of bytes into an array of characters representing the hexidecimal values of each byte in order.
     * The returned array will be double the length of the passed array, as it takes two characters to represent any
     * given byte.
     *
     * @param data a byte[] to convert to Hex characters
     * @return A char[] containing hexidecimal characters
     */
    private static char[] toHex(byte[] data) {

        final int l = data.length;

        // Two hex characters per byte. An MD5 digest of 16 bytes yields 32 characters.
        final char[] out = new char[l << 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // The mask and unsigned shift keep sign-extended bytes in range. For example, 0xAB
            // becomes 'a' then 'b'.
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }

        return out;
    }

}
