/*
 * Bridges image-library callbacks to ShareActivity by posting messages to activity.handler, which
 * must already be set when a callback arrives.
 */
package com.qualator.share.activity;

import android.graphics.Bitmap;
import android.os.Message;

import com.qualator.wdimage.imagelib.load.listener.ImageLoadListener;

class ShareActivityImageCallback implements ImageLoadListener {
    final ShareActivity activity;

    ShareActivityImageCallback(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, Bitmap bitmap) {
        Message msg = new Message();
        msg.what = 100;
        // Copied with the same config and mutability, so the handler works on a separate bitmap
        // rather than the one given to this callback.
        msg.obj = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());

        activity.handler.sendMessage(msg);
    }

    @Override
    public void onStart(String url) {
        Message msg = new Message();
        // Code 101 is what ShareActivityHandler handles as a failed load.
        msg.what = 101;

        activity.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(String s) {
        // Closes the activity directly, without going through the handler or the app-logo retry.
        if (!activity.isFinishing()) {
            activity.finishAndNotify();
        }
    }
}
