/*
 * Static wrappers that forward click events, with or without a property map, to
 * WDUT.commitClickEvent. The call is skipped when the id is empty or the map is null, and any
 * exception it throws is printed, not rethrown.
 */
package com.jalnelix.musicplayerlib.util;

import android.text.TextUtils;

import com.jalnelix.android.lib.ut.WDUT;

import java.util.HashMap;

/**
 * click event tracking
 *
 */

public class ClickTracker {

    public static void trackClick(String id, HashMap<String, String> properties) {
        if (!TextUtils.isEmpty(id) && properties != null) {
            try {
                WDUT.commitClickEvent(id, properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void trackClick(String id) {
        if (!TextUtils.isEmpty(id)) {
            try {
                WDUT.commitClickEvent(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
