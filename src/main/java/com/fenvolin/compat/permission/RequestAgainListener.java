/*
 * Confirm handler that asks the system again for the stored permissions with request code 100, so
 * the result returns to onRequestPermissionsResult.
 */
package com.fenvolin.compat.permission;

import android.app.Activity;

final class RequestAgainListener implements WDPermissionDialog.ConfirmListener {
    final Activity activity;
    final String[] permissions;

    RequestAgainListener(Activity a, String[] perms) {
        activity = a;
        permissions = perms;
    }

    @Override
    public void onClick(int position) {
        PermissionUtils.requestPermissions(activity, permissions);
    }
}
