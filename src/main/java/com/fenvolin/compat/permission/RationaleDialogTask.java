/*
 * Runnable posted after a denial with no rationale to show; it opens the help dialog listing the
 * denied permissions, with both buttons reaching the activity through this task.
 */
package com.fenvolin.compat.permission;

import java.util.ArrayList;

class RationaleDialogTask implements Runnable {
    final WDPermissionActivity activity;
    final ArrayList deniedList;

    RationaleDialogTask(WDPermissionActivity activity, ArrayList deniedList) {
        this.activity = activity;
        this.deniedList = deniedList;
    }

    @Override
    public void run() {
        PermissionUtils.showHelpDialog(activity, PermissionUtils.buildHeaderMessage(activity, deniedList),
                new RationaleConfirmListener(this), new RationaleCancelListener(this));
    }
}
