/*
 * Confirm handler for the rationale dialog. It keeps the activity and the permission names and,
 * when confirmed, requests those permissions again through PermissionUtils with request code 100.
 */
package com.jalnelix.tuwen.permission;

import android.app.Activity;

import com.fenvolin.compat.permission.WDPermissionDialog;

final class RequestPermissionsListener implements WDPermissionDialog.OnConfirmListener {

  final Activity activity;
  final String[] permissions;

  RequestPermissionsListener(Activity activity, String[] permissions) {
    this.activity = activity;
    this.permissions = permissions;
  }

  @Override
  public void onConfirm(int i) {
    PermissionUtils.requestPermissions(activity, permissions);
  }
}
