/*
 * Background thread that writes its bitmap to the gallery with ImageUtils.saveToGallery and toasts
 * the outcome.
 */
package com.fenvolin.jsbridge.util;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.Toast;

import com.fenvolin.ApplicationHolder;

class ImageSaveThread extends Thread {
    final ImageSaveCallback callback;
    final Bitmap bitmap;

    ImageSaveThread(ImageSaveCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run(){
        String msg = ImageUtils.saveToGallery(bitmap) ? ImageUtils.saveSuccessMsg : ImageUtils.saveFailMsg;
        // A Toast made on a plain thread needs a Looper, so prepare creates one and loop runs it
        // so the toast can be shown.
        Looper.prepare();
        Toast.makeText(ApplicationHolder.getApplication(), msg, Toast.LENGTH_SHORT).show();
        Looper.loop();
    }
}
