/*
 * Confirm handler for that help dialog: records the click through CompatUtils.markSureClicked,
 * then broadcasts the confirm action that makes PermissionDelegateActivity finish.
 */
package com.fenvolin.compat.permission;

class RationaleConfirmListener implements WDPermissionDialog.ConfirmListener {
    final RationaleDialogTask parentTask;

    RationaleConfirmListener(RationaleDialogTask parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public void onClick(int position) {
        CompatUtils.markSureClicked(parentTask.activity);
        parentTask.activity.sendSureBroadcast();
    }
}
