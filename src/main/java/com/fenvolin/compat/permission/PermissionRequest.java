/*
 * Fluent builder for a runtime permission request on one activity: forActivity, then addPermission
 * or addPermissions, setCallback before request, then request. Permissions are collected only on
 * Marshmallow or later, so on older versions the list stays empty. request asks the system only
 * for the ungranted ones; when nothing is missing, or below Marshmallow, it calls the activity's
 * onGranted straight away. The callback is stored on a WDPermissionActivity, which also receives
 * the system result; for any other activity no callback is kept.
 */
package com.fenvolin.compat.permission;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionRequest {

    public interface PermissionMapCallback {

        void onResult(ArrayMap<Class<? extends Activity>, String[]> results);
    }

    private static ArrayMap<Class<? extends Activity>, String[]> cache = new ArrayMap<>();

    private Activity activity;
    private ArrayList<String> permissions = new ArrayList<>();

    private PermissionRequest(Activity a) {
        activity = a;
    }

    public static PermissionRequest forActivity(Activity a) {
        Activity activity = CompatUtils.checkNotNull(a);
        return new PermissionRequest(activity);
    }


    public PermissionRequest addPermission(String perm) {
        // Empty or null names are dropped; below Marshmallow nothing is kept, since no runtime
        // request is needed.
        if (!TextUtils.isEmpty(perm) && CompatUtils.isAtLeastMarshmallow()) {
            permissions.add(perm);
        }
        return this;
    }

    public PermissionRequest addPermissions(String... perms) {
        // Duplicates and empty strings in the array are kept as given; empty ones later count as
        // granted.
        if (perms != null && CompatUtils.isAtLeastMarshmallow()) {
            permissions.addAll(Arrays.asList(perms));
        }
        return this;
    }

    public void request() {
        if (CompatUtils.isAtLeastMarshmallow()) {
            if (!PermissionUtils.hasAllPermissions(activity, permissions)) {
                //filter out the ungranted
                ArrayList<String> requestList = PermissionUtils.filterUngranted(activity, permissions);
                String[] requestArray = new String[requestList.size()];
                PermissionUtils.requestPermissions(activity, requestList.toArray(requestArray));
            } else {
                // Everything already granted, so the callback fires synchronously with the full
                // list instead of waiting on a system result.
                if (activity instanceof WDPermissionActivity) {
                    PermissionCallback callback = ((WDPermissionActivity) activity).permissionCallback;
                    if (callback != null) {
                        callback.onGranted(permissions);
                    }
                }
            }
        } else {
            if (activity instanceof WDPermissionActivity) {
                PermissionCallback callback = ((WDPermissionActivity) activity).permissionCallback;
                if (callback != null) {
                    callback.onGranted(permissions);
                }
            }

        }
    }

    public PermissionRequest setCallback(PermissionCallback callback) {
        PermissionCallback fallback = CompatUtils.checkNotNull(callback);
        if (activity instanceof WDPermissionActivity) {
            ((WDPermissionActivity) activity).permissionCallback = fallback;
        }
        return this;

    }

}
