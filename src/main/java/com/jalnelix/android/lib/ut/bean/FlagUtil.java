/*
 * Maps a boolean flag to a bit count: 16 when true, else 8.
 */
package com.jalnelix.android.lib.ut.bean;

public class FlagUtil {
    public static int bitsFor(boolean flag) {
        return flag ? 16 : 8;
    }

}
