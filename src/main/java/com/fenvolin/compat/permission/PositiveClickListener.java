/*
 * Adapts a platform dialog's positive button to the WDPermissionDialog's own confirm listener,
 * forwarding the button index, then dismissing the dialog whether or not a listener was set.
 */
package com.fenvolin.compat.permission;

import android.content.DialogInterface;

 class PositiveClickListener implements DialogInterface.OnClickListener {
    final WDPermissionDialog dialog;

     PositiveClickListener(WDPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.dialog.confirmListener != null) {
            this.dialog.confirmListener.onClick(which);
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
