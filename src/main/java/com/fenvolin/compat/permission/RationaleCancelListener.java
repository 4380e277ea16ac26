/*
 * Cancel handler for RationaleDialogTask's help dialog; its broadcast makes
 * PermissionDelegateActivity's CancelReceiver finish and report onDenied.
 */
package com.fenvolin.compat.permission;

class RationaleCancelListener implements WDPermissionDialog.CancelListener {

    final RationaleDialogTask parentTask;

    RationaleCancelListener(RationaleDialogTask parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public void onClick(int position) {
        parentTask.activity.sendCancelBroadcast();
    }
}
