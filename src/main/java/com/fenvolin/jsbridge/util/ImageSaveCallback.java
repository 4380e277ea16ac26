/*
 * Load listener for saveRemoteImage. A loaded, unrecycled bitmap goes to an ImageSaveThread so the
 * file write runs off the callback thread, while the start and failure hooks each show the
 * save-failed toast.
 */
package com.fenvolin.jsbridge.util;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.fenvolin.ApplicationHolder;
import com.qualator.wdimage.imagelib.load.listener.ImageLoadListener;

final class ImageSaveCallback implements ImageLoadListener {
    @Override
    public void onSuccess(String uriString, Bitmap bitmap2Fetch) {
        if (bitmap2Fetch != null && !bitmap2Fetch.isRecycled()) {
            new ImageSaveThread(this, bitmap2Fetch).start();
        }
    }

    @Override
    public void onStart(String url) {
        Toast.makeText(ApplicationHolder.getApplication(), ImageUtils.saveFailMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(String url) {
        Toast.makeText(ApplicationHolder.getApplication(), ImageUtils.saveFailMsg, Toast.LENGTH_SHORT).show();
    }
}
