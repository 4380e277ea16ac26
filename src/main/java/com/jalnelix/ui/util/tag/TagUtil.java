/*
 * Holds a private HashMap subclass whose constructor builds a one-entry map.
 */
package com.jalnelix.ui.util.tag;

import java.util.HashMap;

public class TagUtil {

    private static class Map extends HashMap<String, Object> {
        private Map(String key, Object value) {
            put(key, value);
        }
    }

}
