/*
 * Keeps the url in the download chain only when the url given to the constructor is non-empty and
 * the item is not a key in pendingCalls.
 */
package com.jalnelix.wdupdate.lib.download;

import android.text.TextUtils;

import io.reactivex.functions.Predicate;

class NotPendingFilter implements Predicate {


    final DownloadManager2 manager;
    final String url;

    NotPendingFilter(DownloadManager2 manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    @Override
    public boolean test(Object o) throws Exception {
        return isNotPending((String) o);
    }

    public boolean isNotPending(String s) throws Exception {
        // An empty url fails the test, so the chain completes without starting a download.
        return !TextUtils.isEmpty(url) && !manager.pendingCalls.containsKey(s);
    }
}
