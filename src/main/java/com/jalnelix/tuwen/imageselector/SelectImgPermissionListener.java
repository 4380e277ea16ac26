/*
 * Permission callback for taking a photo. When granted, it starts image capture with request code
 * 2 and stores the returned path on the activity. When denied, it does nothing.
 */
package com.jalnelix.tuwen.imageselector;

import com.fenvolin.compat.permission.PermissionCallback;
import com.jalnelix.tuwen.utils.ImageUtils;

import java.util.List;

class SelectImgPermissionListener implements PermissionCallback {
    final SelectImgActivity activity;

    SelectImgPermissionListener(SelectImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(List<String> granted) {
        activity.currentPhotoPath = ImageUtils.startImageCapture(activity, 2);
    }

    @Override
    public void onDenied(List<String> denied) {
    }
}
