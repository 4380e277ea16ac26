/*
 * Ends the app when a permission dialog is cancelled, by exiting the VM with status 1 and then
 * killing its own process.
 */
package com.jalnelix.tuwen.permission;

import android.os.Process;

import com.fenvolin.compat.permission.WDPermissionDialog;

final class ExitAppListener implements WDPermissionDialog.OnCancelListener {
  @Override
  public void onCancel(int i) {
    System.exit(1);
    Process.killProcess(Process.myPid());
  }
}
