/*
 * Turns a hex string into bytes, two characters per byte.
 */
package com.qualator.safebox.codec;

/**
 * Hex text to bytes.
 */
public final class HexCodec {

    private HexCodec() {
    }

    /** Decodes a hex string (either case); throws IllegalArgumentException on bad input. */
    public static byte[] decode(String hex) {
        // Null also fails here with the even-length message; an empty string gives an empty array.
        if (hex == null || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("hex string must have an even length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex digit at " + (2 * i));
            }
            // The first digit fills the top four bits, so "fF" gives 0xff, stored as byte -1.
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
