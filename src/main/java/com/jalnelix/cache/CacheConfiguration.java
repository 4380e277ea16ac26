package com.jalnelix.cache;

import java.io.File;

/**
 * Where a disk cache lives (an existing folder, or a named folder in the app's cache), its size
 * bound in bytes and how long entries stay valid in seconds (0 = forever).
 */
public class CacheConfiguration {

    private final File cacheDir;
    private final String cacheName;
    private final long maxSize;
    private final long maxAge;

    /**
     * Nothing is checked here; every value is kept exactly as given.
     */
    public CacheConfiguration(File cacheDir, String cacheName, long maxSize, long maxAge) {
        this.cacheDir = cacheDir;
        this.cacheName = cacheName;
        this.maxSize = maxSize;
        this.maxAge = maxAge;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public String getCacheName() {
        return cacheName;
    }

    public long getMaxSize() {
        return maxSize;
    }

    /**
     * In seconds; 0 means entries never expire.
     */
    public long getMaxAge() {
        return maxAge;
    }
}
