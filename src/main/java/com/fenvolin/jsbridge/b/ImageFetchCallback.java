/*
 * Receives the bitmap from the image load started by WebViewLongClickDialog.recognizeQrCode and
 * runs QR decoding on it. When a code is found, it asks the dialog to add the recognize option.
 * The start and failure hooks only log the URL.
 */
package com.fenvolin.jsbridge.b;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.Result;
import com.fenvolin.jsbridge.util.QrScanner;
import com.qualator.wdimage.imagelib.load.listener.ImageLoadListener;

class ImageFetchCallback implements ImageLoadListener {
    final WebViewLongClickDialog dialog;

    ImageFetchCallback(WebViewLongClickDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String uriString, Bitmap bitmap2Fetch){
        // Pixels of a recycled bitmap can't be read, so decoding is skipped for it as well as for
        // null.
        if(bitmap2Fetch != null && !bitmap2Fetch.isRecycled()) {
            Result result = QrScanner.decodeQr(bitmap2Fetch);
            if (result != null) {
                dialog.addRecognizeOption(result.getText());
            }
        }
    }

    @Override
    public void onStart(String url) {
        Log.e("WDWebViewLongClickDialo", "onFetchFailed: " + url);
    }

    @Override
    public void onFailure(String url){
        Log.e("WDWebViewLongClickDialo", "onCanceled: " + url);
    }
}
