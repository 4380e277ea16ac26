/*
 * Adapts a platform dialog's negative button to the WDPermissionDialog's own cancel listener,
 * forwarding the button index, then dismissing the dialog whether or not a listener was set.
 */
package com.fenvolin.compat.permission;

import android.content.DialogInterface;

 class NegativeClickListener implements DialogInterface.OnClickListener {
    final WDPermissionDialog dialog;

     NegativeClickListener(WDPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.dialog.cancelListener != null) {
            this.dialog.cancelListener.onClick(which);
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
