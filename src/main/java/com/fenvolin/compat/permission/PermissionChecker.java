/*
 * Static check that every given permission is granted for a context, delegating to
 * PermissionUtils.hasAllPermissions; a null array is treated as granted without looking at the
 * context.
 */
package com.fenvolin.compat.permission;

import android.content.Context;

import java.util.Arrays;

public class PermissionChecker {

    private static String[] lastPermissions;


    public static boolean isGranted(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        Context realContext = CompatUtils.checkNotNull(context);
        lastPermissions = permissions;
        return PermissionUtils.hasAllPermissions(realContext, Arrays.asList(permissions));
    }


}
