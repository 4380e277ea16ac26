/*
 * Stores Java objects on disk through a DiskLruCache, with an optional age limit per entry. init
 * must run once on the shared instance before other calls; until then diskLruCache is null, so
 * writes do nothing and reads and removals return null or false. Each key is hashed by CacheUtils'
 * key generator, and that digest is both the DiskLruCache entry key and, with ".0" appended, the
 * file name getFile builds for age checks. put writes through edit, which drops the old entry and
 * stamps its time; get reads through getInputStream, which deletes entries older than maxAge
 * first.
 */
package com.jalnelix.a.a.disk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalnelix.cache.CacheConfiguration;
import com.jalnelix.cache.core.lru.DiskLruCache;
import com.jalnelix.cache.util.CacheUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DiskCache {

    //目录缓存
    private File cacheDir;
    private Context context;
    private CacheConfiguration config;
    private DiskLruCache diskLruCache;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile DiskCache instance;
    /**
     * Age limit in milliseconds; 0 or less turns off both the stamping in edit and the expiry
     * check in getInputStream.
     */
    private long maxAge = 0;
    /**
     * Remembered write times per entry file, read before the file's own modified time;
     * synchronized because the cache can be used from several threads.
     */
    private final Map<File, Long> lastModifiedMap = Collections.synchronizedMap(new HashMap<File, Long>());

    private DiskCache() {
    }

    /**
     * The unlocked first check skips the lock once the instance exists; the second check inside
     * the lock stops two threads from each creating one.
     */
    public static DiskCache getInstance() {
        if (instance == null) {
            synchronized (DiskCache.class) {
                if (instance == null) {
                    instance = new DiskCache();
                }
            }
        }
        return instance;
    }


    /**
     * Throws IllegalArgumentException on a null context or config, and passes on any IOException
     * from opening the cache. Calling it again replaces the open cache and settings.
     */
    public void init(Context context, CacheConfiguration config) throws IOException {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be inited width a null value!");
        }
        if (config == null) {
            throw new IllegalArgumentException("Configuration can't be inited width a null value!");
        }
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.config = config;
        // The config value is multiplied by 1000, so a configured 3600 becomes 3,600,000 ms, one
        // hour measured against System.currentTimeMillis.
        this.maxAge = config.getMaxAge() * 1000L;

        // An existing directory in the config wins; a missing or non-directory path falls back to
        // the named cache under CacheUtils' cache directory.
        if (config.getCacheDir() != null && config.getCacheDir().exists() && config.getCacheDir().isDirectory()) {
            //the dir cache .
            this.diskLruCache = openDirCache(this.context, config.getCacheDir(), config.getMaxSize());
        } else {
            //named cache .
            this.diskLruCache = openNamedCache(this.context, config.getCacheName(), config.getMaxSize());
        }
    }

    /**
     * The only place cacheDir is set, so a named cache leaves it null and getFile then resolves
     * the directory by name instead.
     */
    private DiskLruCache openDirCache(Context context, File dir, long maxSize) throws IOException {
        if (!dir.exists() || !dir.isDirectory()) {
            throw new IllegalArgumentException(dir + " is not a directory or does not exists. ");
        }

        // Version 1 is used only when no context is given to read the app version from.
        int appVersionCode = 1;
        if (context != null) {
            appVersionCode = CacheUtils.getAppVersion(context);
        }
        this.cacheDir = dir;
        if (context != null) {
            this.context = context;
        }
        // One value per entry is opened; put, getInputStream and getFile all use index 0.
        return DiskLruCache.open(dir, appVersionCode, 1, maxSize, Integer.MAX_VALUE);

    }

    private DiskLruCache openNamedCache(Context context, String cacheName, long maxSize) throws IOException {
        if (context != null) {
            this.context = context;
        }
        return DiskLruCache.open(CacheUtils.getCacheDirectory(context, cacheName), CacheUtils.getAppVersion(context), 1, maxSize, Integer.MAX_VALUE);
    }

    /**
     * Writes value as one Java-serialized object under key. If no editor is available the call
     * does nothing, and a write failure, such as a value that is not Serializable, aborts the
     * edit; because edit already removed the old entry, the key then has no value.
     */
    public void put(String key, Object value) {
        DiskLruCache.Editor editor = edit(key);
        if (editor != null) {
            ObjectOutputStream output = null;
            try {
                output = new ObjectOutputStream(editor.newOutputStream(0));
                output.writeObject(value);
                output.flush();
                // Commit happens only after flush, so the entry is published only once all
                // serialized bytes are in the stream.
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    editor.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    }

    /**
     * Returns the deserialized object, or null when the key is missing, expired, unreadable, or
     * its class cannot be loaded; callers cannot tell these cases apart.
     */
    public Object get(String key) {
        Object result = null;
        InputStream inputStream = getInputStream(key);
        if (inputStream != null) {

            ObjectInputStream oos = null;
            try {
                oos = new ObjectInputStream(inputStream);
                result = oos.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns false when the digest is empty, the cache is not open, or removal throws, as well as
     * when the cache reports nothing removed.
     */
    public boolean remove(String key) {
        try {
            String digest = CacheUtils.getKeyGenerator().generate(key);

            if (!TextUtils.isEmpty(digest) && diskLruCache != null) {
                return diskLruCache.remove(digest);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void flush() throws IOException {
        if (diskLruCache != null) {
            diskLruCache.flush();
        }
    }

    /**
     * Returns an open editor for key, or null if the cache is not open, the digest is empty,
     * another editor holds the entry, or opening fails. The caller must commit or abort it.
     */
    public DiskLruCache.Editor edit(String key) {
        // Any old value is dropped before writing, so a new write never leaves a stale value
        // behind when it fails.
        remove(key);
        if (maxAge > 0) {
            // Stamping before the write starts the age clock at the time of the edit, both on the
            // file and in lastModifiedMap.
            touch(key);
        }
        try {
            String digest = CacheUtils.getKeyGenerator().generate(key);
            if (!TextUtils.isEmpty(digest) && diskLruCache != null) {
                DiskLruCache.Editor editor = diskLruCache.edit(digest);
                // DiskLruCache gives no editor while one is already open for the same entry; the
                // null is returned as is.
                if (editor == null) {
                    Log.w("WDDiscCache", "the entry spcified key:" + digest + " is editing by other . ");
                }
                return editor;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns a stream over value 0 of the entry, or null when expired, missing or unreadable.
     * With maxAge > 0 the entry's file is checked for age first.
     */
    public InputStream getInputStream(String key) {
        InputStream result = null;

        if (maxAge > 0) {
            File file = getFile(key);
            if (file != null && file.exists()) {
                boolean cached = false;
                Long cachedValue = this.lastModifiedMap.get(file);
                long modifyTime = 0L;
                // A time stored in lastModifiedMap is used over the file's own time; the file time
                // is read only for entries not seen since startup.
                if (cachedValue == null) {
                    modifyTime = file.lastModified();
                } else {
                    modifyTime = cachedValue;
                    cached = true;
                }
                // For example with maxAge 60000, a time of 1,000,000 and a current time of
                // 1,070,000 gives 70,000, over the limit, so the file and its map entry are
                // deleted and null is returned.
                long ellipse = System.currentTimeMillis() - modifyTime;
                if (ellipse > maxAge) {
                    file.delete();
                    lastModifiedMap.remove(file);
                    return null;
                } else {
                    if (!cached) {
                        // The file time is cached so later reads of the same entry skip the file
                        // system query.
                        lastModifiedMap.put(file, modifyTime);
                    }
                }
            }
        }

        try {

            String digest = CacheUtils.getKeyGenerator().generate(key);
            if (digest != null && diskLruCache != null) {
                DiskLruCache.Snapshot entry = diskLruCache.get(digest);
                if (entry == null) {
                    Log.e("WDDiscCache", "not find entry , or entry.readable = false");
                } else {
                    result = entry.getInputStream(0);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The returned file may not exist. It uses cacheDir when set and present or creatable,
     * otherwise the directory named by config, so init must have run for named caches.
     */
    public File getFile(String key) {
        final String fileName = CacheUtils.getKeyGenerator().generate(key) + ".0";
        File dir = cacheDir;
        if (cacheDir == null || (!cacheDir.exists() && !cacheDir.mkdirs())) {
            dir = CacheUtils.getCacheDirectory(context, config.getCacheName());
        }
        return new File(dir, fileName);
    }

    /**
     * Stamps both the file and the map; the map value is what getInputStream reads first, so
     * expiry counts from now even if setLastModified fails.
     */
    private void touch(String key) {
        File file = getFile(key);
        long currentTime = System.currentTimeMillis();
        file.setLastModified(currentTime);
        lastModifiedMap.put(file, currentTime);
    }
}
