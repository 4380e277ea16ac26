/*
 * Forwards image-library events to SinaEntryActivity by posting messages to its handler, which
 * fetchImageAndShare sets before starting the request.
 */
package com.qualator.share.activity;

import android.graphics.Bitmap;
import android.os.Message;

import com.qualator.wdimage.imagelib.load.listener.ImageLoadListener;

class SinaEntryImageCallback implements ImageLoadListener {
    final SinaEntryActivity activity;

    SinaEntryImageCallback(SinaEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, Bitmap obj) {
        Message msg = new Message();
        msg.what = 100;
        // The bitmap is passed as received, without the copy that ShareActivityImageCallback
        // makes.
        msg.obj = obj;

        activity.handler.sendMessage(msg);
    }

    @Override
    public void onStart(String url) {
        Message msg = new Message();
        // Code 101 is what SinaEntryHandler handles as a failed load.
        msg.what = 101;

        activity.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(String s) {
        // Closes the activity directly, with no toast and without the handler.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
