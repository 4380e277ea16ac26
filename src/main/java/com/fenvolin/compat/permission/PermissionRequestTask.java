/*
 * Runnable posted by PermissionDelegateActivity that requests the permissions from its intent
 * extra, routing the outcome to RequestResultListener.
 */
package com.fenvolin.compat.permission;

class PermissionRequestTask implements Runnable {

    final PermissionDelegateActivity activity;

    PermissionRequestTask(PermissionDelegateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PermissionRequest.forActivity(activity)
                .addPermissions(activity.requestedPermissions)
                .setCallback(new RequestResultListener(this))
                .request();
    }
}
