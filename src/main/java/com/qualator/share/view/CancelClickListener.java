/*
 * Closes the ShareDialog it was built with when the dialog's cancel view is clicked.
 */
package com.qualator.share.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    CancelClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
