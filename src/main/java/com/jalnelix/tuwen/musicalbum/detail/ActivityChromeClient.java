/*
 * Chrome client for the detail activity's WebView. It uses the qualified activity.super call
 * because DetailChromeClient is an inner class, and it adds nothing to progress handling.
 */
package com.jalnelix.tuwen.musicalbum.detail;

import android.content.Context;
import android.webkit.WebView;

class ActivityChromeClient extends MusicAlbumDetailActivity.DetailChromeClient {
    final  MusicAlbumDetailActivity activity;

    ActivityChromeClient(MusicAlbumDetailActivity activity, Context context) {
        activity.super(context);
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

    }
}
