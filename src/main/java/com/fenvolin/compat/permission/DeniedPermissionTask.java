/*
 * Runnable that shows a dialog explaining which of the stored permissions are still ungranted;
 * confirming it re-requests them through SettingsDialogListener.
 */
package com.fenvolin.compat.permission;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

final class DeniedPermissionTask implements Runnable {

    Activity activity;

    /**
     * PermissionFallbackCallback posts its retry dialog onto this view's queue.
     */
    View view;

    String[] permissions;


    @Override
    public void run() {
        ArrayList<String> deniedPermissions = PermissionUtils.filterUngranted(activity, Arrays.asList(permissions));

        PermissionUtils.showRationaleDialog(activity, PermissionUtils.buildHelpMessage(activity, deniedPermissions), new SettingsDialogListener(this));

    }
}
