/*
 * open checks the version file, builds the cache and calls load, which rebuilds the
 * least-recently-used order from file modification times. get opens one stream per value. edit
 * hands out an Editor whose streams write ".tmp" files, and commit or abort ends in complete,
 * which moves temp files over the values, updates the size total and trims. Only one editor per
 * key exists at a time. get, edit, remove, flush and complete synchronize on the cache.
 */
package com.jalnelix.cache.core.lru;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A size-bounded cache of files in one folder. Each entry has a fixed number of values, stored as
 * "key.0", "key.1", ...; an edit writes to ".tmp" files that replace the old values on commit.
 * When the cache grows past its byte or entry limit, the least recently used entries are deleted.
 * A file "version" holds the app version; a different version empties the folder.
 */
public final class DiskLruCache {

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final int maxFileCount;
    /**
     * Access order (third argument true) moves a key to the end on each get or put, so iteration
     * starts at the least recently used entry; each value is the entry's total bytes.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Keys with an open Editor; this blocks a second edit of the same key and keeps those entries
     * out of trimming.
     */
    private final Map<String, Editor> editing = new LinkedHashMap<>();
    private long size;

    private DiskLruCache(File directory, int valueCount, long maxSize, int maxFileCount) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        this.maxFileCount = maxFileCount;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize, int maxFileCount)
            throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("can't create " + directory);
        }
        File versionFile = new File(directory, "version");
        String version = String.valueOf(appVersion);
        // A missing or unreadable version file reads as null, which never equals the version text,
        // so a new folder is also stamped. On a mismatch every file is deleted, including the old
        // version file, which is then rewritten.
        if (!version.equals(readText(versionFile))) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            try (OutputStream out = new FileOutputStream(versionFile)) {
                out.write(version.getBytes("UTF-8"));
            }
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize, maxFileCount);
        cache.load();
        return cache;
    }

    private static String readText(File file) {
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // One read into a buffer the size of the file is enough, since the file holds only an
            // int's text; for an empty file read returns -1, and Math.max turns that into "".
            byte[] bytes = new byte[(int) file.length()];
            int read = in.read(bytes);
            return new String(bytes, 0, Math.max(read, 0), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** Rebuilds the entry list from the folder, oldest file first; partial entries are removed. */
    private void load() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        // Oldest first, so after a restart the least recently written entries are the first ones
        // trimmed.
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".tmp")) {
                file.delete();
                continue;
            }
            int dot = name.lastIndexOf('.');
            // Skips names with nothing before the dot (and "version", which has no dot), keys
            // already loaded from another of their value files, and non-digit suffixes. For
            // example, "abc.1" yields key "abc", and a later "abc.0" is skipped.
            if (dot <= 0 || entries.containsKey(name.substring(0, dot)) || !name.substring(dot + 1).matches("\\d+")) {
                continue;
            }
            String key = name.substring(0, dot);
            long entrySize = 0;
            boolean complete = true;
            for (int i = 0; i < valueCount; i++) {
                File value = valueFile(key, i);
                // A missing file counts 0 bytes but marks the entry partial; with valueCount 2 and
                // only "abc.0" present, "abc.0" is deleted.
                complete &= value.exists();
                entrySize += value.length();
            }
            if (complete) {
                entries.put(key, entrySize);
                size += entrySize;
            } else {
                deleteValues(key);
            }
        }
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private File tempFile(String key, int index) {
        return new File(directory, key + "." + index + ".tmp");
    }

    private void deleteValues(String key) {
        for (int i = 0; i < valueCount; i++) {
            valueFile(key, i).delete();
        }
    }

    /** The entry's values, or null when there is no complete entry for the key. */
    public synchronized Snapshot get(String key) throws IOException {
        if (entries.get(key) == null) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(valueFile(key, i));
            }
        } catch (FileNotFoundException e) {
            for (InputStream in : ins) {
                if (in != null) {
                    in.close();
                }
            }
            remove(key);
            return null;
        }
        return new Snapshot(ins);
    }

    /** An editor for the key, or null while another edit of it is open. */
    public synchronized Editor edit(String key) throws IOException {
        if (editing.containsKey(key)) {
            return null;
        }
        Editor editor = new Editor(key);
        editing.put(key, editor);
        return editor;
    }

    public synchronized boolean remove(String key) throws IOException {
        Long entrySize = entries.remove(key);
        if (entrySize == null) {
            return false;
        }
        size -= entrySize;
        deleteValues(key);
        return true;
    }

    /** Values are written straight to their files, so there is nothing buffered to write. */
    public synchronized void flush() throws IOException {
        trimToSize();
    }

    private synchronized void complete(Editor editor, boolean success) {
        // Cleared first so the key can be edited again and trimmed. On a commit, each index needs
        // a new temp file or an existing value, or the commit becomes an abort; values with no
        // temp file are kept, so an edit may replace only some values.
        editing.remove(editor.key);
        if (!success) {
            for (int i = 0; i < valueCount; i++) {
                tempFile(editor.key, i).delete();
            }
            return;
        }
        for (int i = 0; i < valueCount; i++) {
            if (!tempFile(editor.key, i).exists() && !valueFile(editor.key, i).exists()) {
                complete(editor, false);
                return;
            }
        }
        long entrySize = 0;
        for (int i = 0; i < valueCount; i++) {
            File temp = tempFile(editor.key, i);
            File value = valueFile(editor.key, i);
            if (temp.exists()) {
                value.delete();
                temp.renameTo(value);
            }
            entrySize += value.length();
        }
        Long old = entries.put(editor.key, entrySize);
        // Adds only the change in size: replacing a 300-byte entry with 500 bytes raises size by
        // 200.
        size += entrySize - (old == null ? 0 : old);
        trimToSize();
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        // Stops once both limits hold or every entry has been visited. Entries under edit are
        // skipped, so size can stay above maxSize while they are open. With maxFileCount 2 and
        // three entries, the eldest entry not being edited is removed.
        while ((size > maxSize || entries.size() > maxFileCount) && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            if (editing.containsKey(eldest.getKey())) {
                continue;
            }
            size -= eldest.getValue();
            deleteValues(eldest.getKey());
            it.remove();
        }
    }

    /** The values of one entry, read from the start. */
    public static final class Snapshot {
        private final InputStream[] ins;

        private Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }
    }

    /** Writes new values of one entry; commit makes them visible, abort drops them. */
    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(tempFile(key, index));
        }

        public void commit() throws IOException {
            complete(this, true);
        }

        public void abort() throws IOException {
            complete(this, false);
        }
    }
}
