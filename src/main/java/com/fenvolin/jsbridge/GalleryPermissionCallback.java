package com.fenvolin.jsbridge;

import com.fenvolin.compat.permission.PermissionCallback;

import java.util.List;

class GalleryPermissionCallback implements PermissionCallback {
    final InjectedChromeClient client;

    GalleryPermissionCallback(InjectedChromeClient client) {
        this.client = client;
    }

    @Override
    public void onGranted(List<String> grantedList) {
        client.openGalleryWithPermissionCheck();
    }

    @Override
    public void onDenied(List<String> deniedList) {
        // As in the camera case, null is passed to the callback, which ends the pending file
        // request.
        client.toast(client.mContext.getString(R.string.have_no_sd_permission));
        client.callBack(null);
    }
}
