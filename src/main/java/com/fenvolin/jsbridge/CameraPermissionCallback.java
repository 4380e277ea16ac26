/*
 * Receives the camera permission result for the chrome client: a grant runs its camera opening
 * again, and a denial shows a toast and calls back with null.
 */
package com.fenvolin.jsbridge;

import com.fenvolin.compat.permission.PermissionCallback;

import java.util.List;

class CameraPermissionCallback implements PermissionCallback {
    final InjectedChromeClient client;

    CameraPermissionCallback(InjectedChromeClient client) {
        this.client = client;
    }

    @Override
    public void onGranted(List<String> grantedList) {
        client.openCameraWithPermissionCheck();
    }

    @Override
    public void onDenied(List<String> deniedList) {
        client.toast(client.mContext.getString(R.string.have_no_camera_permission));
        client.callBack(null);
    }
}
