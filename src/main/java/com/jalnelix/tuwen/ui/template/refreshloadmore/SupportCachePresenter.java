package com.jalnelix.tuwen.ui.template.refreshloadmore;

import android.text.TextUtils;

import com.jalnelix.a.a.disk.DiskCache;
import com.jalnelix.tuwen.vap.widget.VapNetException;

/**
 * 支持缓存
 *
 */
public abstract class SupportCachePresenter<V extends RefreshLoadMoreView> extends RefreshLoadMorePresenter<V> {

    /**
     * The state only moves forward: NOT_DISPLAY to DISPLAY_CACHE to DISPLAY_SERVER, or straight to
     * DISPLAY_SERVER. It never goes back, so cached data is shown at most once per presenter.
     */
    private CacheStatus cacheStatus = CacheStatus.NOT_DISPLAY;

    /**
     * 是否可以开启缓存
     */
    private boolean cacheEnabled = false;

    /**
     * 刷新数据
     * @param cacheable 是否在状态视图中展示加载中
     * @param showLoadingUI 是否展示加载UI
     */
    @Override
    public void refreshData(boolean cacheable, boolean showLoadingUI) {
        //缓存展示成功时，后台刷新不在状态视图中展示加载中
        //缓存展示失败时，直接交给父类处理
        if (cacheEnabled && tryShowCache(false, null)) {
            // Cached content is already on screen, so cacheable is forced false and the status
            // view is not switched over it.
            super.refreshData(false, showLoadingUI);
        } else {
            super.refreshData(cacheable, showLoadingUI);
        }
    }

    /**
     * 加载数据
     * @param data 加载的数据
     * @param isRefresh true表示刷新，false 获取更多
     * @param hasMore true 表示还有更多
     */
    @Deprecated
    @Override
    protected void onDataLoaded(Object data, boolean isRefresh, boolean hasMore) {
        // Once DISPLAY_SERVER is reached nothing more is saved, so only the first server result is
        // written to the cache.
        if (cacheStatus != CacheStatus.DISPLAY_SERVER) {
            saveCache(data);
        }

        // A server page arriving after cached content replaces it, even when it was requested as a
        // load-more.
        isRefresh = isCacheShown() || isRefresh;
        cacheStatus = CacheStatus.DISPLAY_SERVER;
        displayData(data, isRefresh, false);
    }

    /**
     * 加载数据异常
     * @param error         错误
     * @param isFirstPage   true 表示以toast提示错误
     */
    @Deprecated
    @Override
    protected void onLoadError(Throwable error, boolean isFirstPage) {
        // Returns false once any data has been shown, so the cache fallback can happen only before
        // the first display.
        boolean isShownCache = tryShowCache(true, error);
        if (!isShownCache) {
            // Cached content stays on screen. A failed load-more resets the footer, and the error
            // is shown as a toast instead of replacing the content.
            if (cacheStatus == CacheStatus.DISPLAY_CACHE) {
                if (!isFirstPage && isViewAttached()) {
                    ((RefreshLoadMoreView) getView()).showLoadMoreState(false);
                }
                isFirstPage = true;
            }
            displayError(error, isFirstPage);
        }
    }

    /**
     * 是否展示了缓存
     * @return true 展示了缓存，false 没有展示缓存
     */
    public boolean isCacheShown() {
        return cacheStatus == CacheStatus.DISPLAY_CACHE;
    }

    /**
     * 展示加载的数据
     * @param data Object
     * @param isRefresh true表示刷新，false 获取更多
     * @param hasMore true 表示还有更多
     */
    protected void displayData(Object data, boolean isRefresh, boolean hasMore) {
        super.onDataLoaded(data, isRefresh, false);
    }

    /**
     * 展示加载数据的错误
     * @param error         错误
     * @param isFirstPage   true 表示以toast提示错误
     */
    protected void displayError(Throwable error, boolean isFirstPage) {
        super.onLoadError(error, isFirstPage);
    }

    /**
     * try 展示缓存数据
     * @param isError 是否加载错误
     * @param throwable 异常
     * @return boolean true 表示展示了缓存的结果，false 没有展示缓存的结果
     */
    protected boolean tryShowCache(boolean isError, Throwable throwable) {
        if (cacheStatus != CacheStatus.NOT_DISPLAY) {
            return false;
        }

        if (isError && throwable instanceof VapNetException) {
            VapNetException vapNetException = (VapNetException) throwable;
            // A network error whose status code is above 30 is reported directly rather than
            // falling back to the cache.
            if (vapNetException.getStatus().getCode() > 30) {
                return false;
            }
        }
        Object cacheData = loadCache();
        // A null or empty cache, or a detached view, leaves the state at NOT_DISPLAY, so a later
        // call may try again.
        if (cacheData != null && !isEmptyData(cacheData) && isViewAttached()) {
            displayData(cacheData, true, true);
            ((RefreshLoadMoreView) getView()).showLoadMoreState(true);
            cacheStatus = CacheStatus.DISPLAY_CACHE;
            return true;
        }

        return false;
    }

    /**
     * 保存数据到缓存
     * @param data Object
     */
    private void saveCache(Object data) {
        String key = getCacheKey();
        // A null or empty key turns caching off for both saving and loading.
        if (!TextUtils.isEmpty(key)) {
            DiskCache.getInstance().put(key, data);
        }
    }

    /**
     * 加载缓存数据
     * @return Object
     */
    private Object loadCache() {
        String key = getCacheKey();
        Object data = null;
        if (!TextUtils.isEmpty(key)) {
            data = DiskCache.getInstance().get(key);
        }

        return data;
    }

    /**
     * 获取缓存key
     * @return key
     */
    protected abstract String getCacheKey();

    /**
     * 缓存数据的展示状态
     *
     */
    private enum CacheStatus {
        /**
         * 未展示
         */
        NOT_DISPLAY,

        /**
         * 已展示缓存数据
         */
        DISPLAY_CACHE,

        /**
         * 展示服务器请求的数据
         */
        DISPLAY_SERVER
    }
}
