/*
 * Global registry of named actions, each an Entry holding a title and a url, kept in one static
 * map shared by all callers.
 */
package com.jalnelix.login.action;

import java.util.HashMap;
import java.util.Map;

public class ActionRegistry {
    /**
     * Null until the first register call, so readers of this field must handle null; registering
     * an existing key replaces its earlier Entry.
     */
    public static Map<String, Entry> actions;

    public static void register(String key, Entry entry) {
        if (actions == null) {
            actions = new HashMap<>();
        }
        actions.put(key, entry);
    }

    public static class Entry {
        public String title, url;
        public Entry() {
            this("", "");
        }

        public Entry(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }
}
