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
        // Unlike the camera case, no callback follows the toast, so any pending request is not
        // answered here.
        client.toast(client.mContext.getString(R.string.have_no_sd_permission));
    }
}
