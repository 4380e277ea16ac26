/*
 * Confirm handler for DeniedPermissionTask's dialog: requests the task's permissions again, with
 * PermissionFallbackCallback receiving the outcome only if the activity is a WDPermissionActivity.
 */
package com.fenvolin.compat.permission;

class SettingsDialogListener implements WDPermissionDialog.ConfirmListener {

    final DeniedPermissionTask task;

    SettingsDialogListener(DeniedPermissionTask task) {
        this.task = task;
    }

    @Override
    public void onClick(int position) {
        PermissionRequest.forActivity(task.activity)
                .addPermissions(task.permissions)
                .setCallback(new PermissionFallbackCallback(this))
                .request();
    }
}
