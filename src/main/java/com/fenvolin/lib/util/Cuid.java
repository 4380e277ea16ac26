/*
 * Keeps a per-install identifier in up to three stores: a file in the app's files directory
 * (source 1), a Settings.System entry (source 2) and a file on external storage (source 3).
 * getOrCreate reads the stores in the order 1, 2, 3 and takes the first non-empty value. If none
 * holds a value, it generates a random UUID (source 0) and writes it to all three stores. A value
 * that is found is copied to the other stores once per process, tracked by the static synced flag.
 * Each store logs and swallows its own errors, so a failed read just moves on to the next store.
 */
package com.fenvolin.lib.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.util.UUID;

/**
 *
 * 设备唯一标识
 *
 */
public class Cuid {

    static final TagLogger log = LoggerFactory.getLogger("cuid");

    /**
     * 是否已经同步过
     */
    private static boolean synced = false;

    /**
     * cuid
     */
    private String value;

    /**
     * 来源
     */
    private int source;

    /**
     * The constructor is private, so instances come only from create and generate.
     */
    private Cuid() {
    }

    /**
     * 返回cuid
     */
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only the value, so two Cuids from different sources with the same
        // text are equal.
        if (o instanceof Cuid) {
            return TextUtils.equals(((Cuid) o).value, value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("value:[").append(value).append("]")
          .append(",source:[").append(source).append("]");
        return sb.toString();
    }

    /**
     * An empty or null value gives null rather than an empty Cuid, which is how stores report that
     * nothing is stored.
     */
    static Cuid create(String value, int source) {
        Cuid cuid = null;
        if (!TextUtils.isEmpty(value)) {
            cuid = new Cuid();
            cuid.value = value;
            cuid.source = source;
        }
        return cuid;
    }

    static String valueOf(Cuid cuid) {
        // A null cuid throws NullPointerException here; getOrCreate only ever passes a non-null
        // one.
        return cuid.getValue();
    }

    /**
     * 获取设备唯一标识, 不存在时生成
     */
    public static Cuid getOrCreate(Context context) {
        // The first non-null store wins even if a later store holds a different value.
        Cuid cuid = loadFrom(context, 1);
        if (cuid == null) {
            cuid = loadFrom(context, 2);
            if (cuid == null) {
                cuid = loadFrom(context, 3);
            }
        }
        if (cuid == null) {
            cuid = generate(context);
            // A fresh id is written to all three stores, since its source 0 matches none of them.
            saveToAll(context, cuid);
        } else {
            // For example, a value loaded from source 2 is written to stores 1 and 3 on the first
            // call in this process only; later calls skip the write-back.
            if (!synced) {
                saveToAll(context, cuid);// 同步
                synced = true;
            }
        }
        return cuid;
    }

    private static Cuid generate(Context context) {
        UUID uuid;
        uuid = UUID.randomUUID();

        Cuid cuid = new Cuid();
        cuid.value = uuid.toString();
        // Source 0 marks a generated value that came from no store.
        cuid.source = 0;

        return cuid;
    }

    private static void saveToAll(Context context, Cuid cuid) {
        int source = cuid.source;
        // The store the value came from is skipped, and writes go in the order 2, 1, 3. Their
        // results are ignored, so a failed write leaves that store empty until the next sync.
        if (source != 2) {
            saveTo(context, 2, cuid);
        }
        if (source != 1) {
            saveTo(context, 1, cuid);
        }
        if (source != 3) {
            saveTo(context, 3, cuid);
        }
    }

    private static Cuid loadFrom(Context context, int source) {
        CuidStore store = createStore(source);
        return store == null ? null : store.load(context);
    }

    /**
     * An unknown source number gives null, which loadFrom and saveTo treat as having no store.
     */
    private static CuidStore createStore(int source) {
        CuidStore store = null;
        switch (source) {
            case 1:
                store = new FilesDirCuidStore();
                break;
            case 2:
                store = new SettingsCuidStore();
                break;
            case 3:
                store = new ExternalFileCuidStore();
                break;
        }
        return store;
    }

    private static void saveTo(Context context, int source, Cuid cuid) {
        CuidStore store = createStore(source);
        if (store != null) {
            store.save(context, cuid);
        }
    }

    interface CuidStore {

        /**
         * 读取cuid
         */
        Cuid load(Context context);

        /**
         * 保存cuid
         */
        boolean save(Context context, Cuid cuid);
    }

    /**
     * Stores the value in Settings.System under the key "<package name>.cuid".
     */
    static class SettingsCuidStore implements CuidStore {

        @Override
        public Cuid load(Context context) {
            Cuid cuid = null;
            try {
                String value = Settings.System.getString(context.getContentResolver(), getSettingsKey(context));
                if (!TextUtils.isEmpty(value)) {
                    cuid = Cuid.create(value, 2);
                }
            }
            catch (Exception e) {
                // Any read failure is logged and gives null, so the lookup moves to the next
                // store.
                Cuid.log.error("get cuid from system property error.", e);
            }
            return cuid;
        }

        @Override
        public boolean save(Context context, Cuid cuid) {
            boolean flag = false;
            // Without WRITE_SETTINGS, this returns false and does not try the write.
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                String value = valueOf(cuid);
                try {
                    Settings.System.putString(context.getContentResolver(), getSettingsKey(context), value);
                    flag = true;
                }
                catch (Exception e) {
                    Cuid.log.error("set cuid to system property error.", e);
                }
            }
            return flag;
        }

        private static String getSettingsKey(Context context) {
            return context.getPackageName() + ".cuid";
        }
    }

    /**
     * Base for the file-backed stores: subclasses supply the file and the source number, and this
     * class reads and writes the value as UTF-8 text.
     */
    public static abstract class FileCuidStore implements CuidStore {

        private static final TagLogger log = Cuid.log;

        @Override
        public Cuid load(Context context) {
            Cuid cuid = null;
            File file = getFile(context);
            // A null or missing file gives null.
            if (file != null && file.exists()) {
                String value = readFile(file);
                if (!TextUtils.isEmpty(value)) {
                    cuid = Cuid.create(value, getSource());
                }
            }
            return cuid;
        }

        @Override
        public boolean save(Context context, Cuid cuid) {
            File file = getFile(context);
            // getFile returns null when there is no location, for example when the external
            // storage root is null.
            if (file == null) {
                log.warn("not found cuid file.");
                return false;
            } else {
                return writeFile(file, valueOf(cuid));
            }
        }

        private static boolean writeFile(File file, String content) {
            boolean flag = false;
            if (file != null) {
                File parent = file.getParentFile();
                // Missing parent directories are created first. The mkdirs result is not checked,
                // so a failure surfaces when the writer is opened, is logged, and the method
                // returns false.
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                BufferedWriter writer = null;
                try {
                    // Append is false, so the file is overwritten and holds only the latest value.
                    writer = FileIoUtils.openWriter(file, false, "utf-8");
                    writer.write(content);
                    flag = true;
                }
                catch (Exception e) {
                    log.error("write cuid to file error.", e);
                }
                finally {
                    if (writer != null) {
                        // Closing in finally runs on both success and failure; the buffered text
                        // may not reach the file before the writer is closed.
                        Closeables.close(writer);
                    }
                }
            }
            return flag;
        }

        private static String readFile(File f) {
            String content = null;
            if (f != null && f.exists()) {
                try {
                    // readText joins lines with "\r\n", and a single-line value comes back as it
                    // was written.
                    content = FileIoUtils.readText(f.getPath(), "utf-8");
                }
                catch (Exception e) {
                    log.error("read cuid from file.", e);
                }
            }
            return content;
        }

        protected abstract int getSource();

        protected abstract File getFile(Context context);
    }

    static class FilesDirCuidStore extends FileCuidStore {

        @Override
        public int getSource() {
            return 1;
        }

        @Override
        protected File getFile(Context context) {
            // Uses a hidden ".cuid" file in the app's internal files directory.
            return new File(context.getFilesDir(), ".cuid");
        }
    }

    static class ExternalFileCuidStore extends FileCuidStore {

        @Override
        public int getSource() {
            return 3;
        }

        @Override
        protected File getFile(Context context) {
            // The path is <external root>/<package name>/cuid. A null root gives a null file, so
            // load returns null and save returns false.
            File rootDir = StorageUtils.getExternalStorageDir();
            if (rootDir != null) {
                rootDir = new File(rootDir, File.separator + context.getPackageName()
                        + File.separator + "cuid");
            }
            return rootDir;
        }
    }

}
