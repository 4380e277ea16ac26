/*
 * Result callback for the delegate activity's request: passes the outcome to the static
 * PermissionDelegateActivity.sCallback when one is set, then closes the delegate.
 */
package com.fenvolin.compat.permission;

import java.util.List;

class RequestResultListener implements PermissionCallback {

    final PermissionRequestTask requestTask;

    RequestResultListener(PermissionRequestTask requestTask) {
        this.requestTask = requestTask;
    }

    @Override
    public void onGranted(List<String> list) {
        if (PermissionDelegateActivity.sCallback != null) {
            PermissionDelegateActivity.sCallback.onGranted();
        }
        // Success goes through returnToCaller so a held pending intent can be launched; denial
        // below only finishes.
        requestTask.activity.returnToCaller();
    }

    @Override
    public void onDenied(List<String> list) {
        if (PermissionDelegateActivity.sCallback != null) {
            PermissionDelegateActivity.sCallback.onDenied();
        }
        requestTask.activity.finish();
    }
}
