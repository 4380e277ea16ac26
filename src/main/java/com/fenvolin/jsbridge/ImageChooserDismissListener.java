/*
 * Ends the pending file request with null when the image dialog closes without a source having
 * been picked.
 */
package com.fenvolin.jsbridge;

import android.content.DialogInterface;

class ImageChooserDismissListener implements DialogInterface.OnDismissListener {
    final InjectedChromeClient client;

    ImageChooserDismissListener(InjectedChromeClient client) {
        this.client = client;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(!client.isShown) {
            client.callBack(null);
        }
    }
}
