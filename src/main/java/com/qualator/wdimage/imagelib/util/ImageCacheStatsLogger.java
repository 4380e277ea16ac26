/*
 * Turns Fresco's cache-tracker callbacks into image events. Only hits are reported; puts, misses,
 * disk-read failures and cache registrations are ignored. On each hit the CacheKey string is used
 * to look up the caller's original URL in ImageCenter's url map, which ImageStreamLoader fills.
 * That URL and the key are passed to ImageEventReporter with a cache-type code: "1" for bitmap,
 * memory and staging-area hits, and "2" for disk hits.
 */
package com.qualator.wdimage.imagelib.util;

import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.qualator.wdimage.imagelib.ImageCenter;

/**
 * 此类用于监听fresco的缓存命中情况，并上报对应的事件。
 */
public class ImageCacheStatsLogger implements ImageCacheStatsTracker {

    @Override
    public void onBitmapCachePut() {
    }

    @Override
    public void onBitmapCacheHit(CacheKey cacheKey) {
        if (cacheKey != null) {
            String key = cacheKey.toString();
            if (!TextUtils.isEmpty(key)) {
                // The key goes through ImageUrl.stripSizeSuffix before the map lookup and the
                // report, so both use the stripped form; the log line shows the raw and stripped
                // keys side by side.
                String cacheKeyNonSuffix = ImageUrl.stripSizeSuffix(key);
                ImageLog.info("onBitmapCacheHit", key + "|" + cacheKeyNonSuffix);
                // The map lookup returns null for keys that were never registered, and the event
                // is still committed with a null original_url.
                ImageEventReporter.reportImageEvent(ImageCenter.getInstance().getUrlMap().get(cacheKeyNonSuffix),
                        cacheKeyNonSuffix, "1");
            }
        }
    }

    @Override
    public void onBitmapCacheMiss() {
    }

    @Override
    public void onMemoryCachePut() {
    }

    @Override
    public void onMemoryCacheHit(CacheKey cacheKey) {
        if (cacheKey != null) {
            String key = cacheKey.toString();
            if (!TextUtils.isEmpty(key)) {
                ImageLog.info("onMemoryCacheHit", key);
                // Memory-cache hits use the raw key string for the lookup, unlike bitmap hits,
                // which strip the size suffix first.
                ImageEventReporter.reportImageEvent(ImageCenter.getInstance().getUrlMap().get(key),
                        key, "1");
            }
        }
    }

    @Override
    public void onMemoryCacheMiss() {
    }

    @Override
    public void onStagingAreaHit(CacheKey cacheKey) {
        if (cacheKey != null) {
            String key = cacheKey.toString();
            if (!TextUtils.isEmpty(key)) {
                ImageLog.info("onStagingAreaHit", key);
                ImageEventReporter.reportImageEvent(ImageCenter.getInstance().getUrlMap().get(key),
                        key, "1");
            }
        }
    }

    @Override
    public void onStagingAreaMiss() {
    }

    @Override
    public void onDiskCacheHit(CacheKey cacheKey) {
        if (cacheKey != null) {
            String key = cacheKey.toString();
            if (!TextUtils.isEmpty(key)) {
                ImageLog.info("onDiskCacheHit", key);
                // Code "2" separates disk hits from the "1" used for the in-memory and staging
                // hits above.
                ImageEventReporter.reportImageEvent(ImageCenter.getInstance().getUrlMap().get(key),
                        key, "2");
            }
        }
    }

    @Override
    public void onDiskCacheMiss() {
    }

    @Override
    public void onDiskCacheGetFail() {
    }

    @Override
    public void registerBitmapMemoryCache(CountingMemoryCache<?, ?> countingMemoryCache) {
    }

    @Override
    public void registerEncodedMemoryCache(CountingMemoryCache<?, ?> countingMemoryCache) {
    }

}
