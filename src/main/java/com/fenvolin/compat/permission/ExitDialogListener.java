/*
 * Cancel handler for the settings dialog that ends the whole process rather than returning to the
 * app.
 */
package com.fenvolin.compat.permission;

import android.os.Process;

final class ExitDialogListener implements WDPermissionDialog.CancelListener {

    @Override
    public void onClick(int position) {
        System.exit(1);
        Process.killProcess(Process.myPid());
    }
}
