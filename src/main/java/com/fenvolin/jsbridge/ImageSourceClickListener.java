/*
 * Handles the pick in the image source dialog: item 0 opens the camera, item 1 the gallery, and
 * any other index neither.
 */
package com.fenvolin.jsbridge;

import android.content.DialogInterface;

import com.fenvolin.jsbridge.util.ImageUtils;

import java.io.File;

class ImageSourceClickListener implements DialogInterface.OnClickListener {
    final InjectedChromeClient client;

    ImageSourceClickListener(InjectedChromeClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                client.openCamera();
                break;
            case 1:
                client.chosePic();
                break;
            default:
                break;
        }
        // Marks the pick as made so the dismiss listener does not end the request with null.
        client.isShown = true;
        File diskCacheDir = ImageUtils.getDefaultTempDir();
        if (diskCacheDir != null) {
            // The file name is the current time in milliseconds plus .jpg; with no temp dir,
            // compressFilePath keeps its previous value.
            File tempFile = new File(diskCacheDir, System.currentTimeMillis() + ".jpg");
            if (tempFile != null) {
                client.compressFilePath = tempFile.getPath();
            }
        }
    }
}
