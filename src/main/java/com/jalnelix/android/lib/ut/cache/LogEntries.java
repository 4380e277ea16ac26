/*
 * Groups the Entry type, which holds one row of the log table as loaded: its id, stored time and
 * content.
 */
package com.jalnelix.android.lib.ut.cache;

public final class LogEntries {
    /**
     * One row of the log table.
     */
    public static final class Entry {
        public long id;
        public long time;
        public String content;

        public Entry(long id, long time, String content) {
            this.id = id;
            this.time = time;
            this.content = content;
        }
    }
}
