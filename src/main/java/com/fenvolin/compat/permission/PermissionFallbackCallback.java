/*
 * Result callback for the re-request started by SettingsDialogListener. On grant it relaunches the
 * app from its launcher activity and ends the process; on denial it works out which permissions
 * are still missing and posts a RetryRequestTask on the stored view to show the settings dialog.
 */
package com.fenvolin.compat.permission;

import android.content.Intent;
import android.os.Process;

import java.util.List;

class PermissionFallbackCallback implements PermissionCallback {

    final SettingsDialogListener parent;

    PermissionFallbackCallback(SettingsDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onGranted(List<String> list) {
        // Restart the app from its launcher activity and end the current process
        Intent intent = parent.task.activity.getPackageManager()
                .getLaunchIntentForPackage(parent.task.activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            parent.task.activity.startActivity(intent);
            parent.task.activity.overridePendingTransition(0, 0);
        }
        parent.task.activity.finish();
        System.exit(1);
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onDenied(List<String> list) {
        List<String> deniedList = PermissionUtils.filterUngranted(parent.task.activity, list);
        // Sized to the list so toArray in RetryRequestTask fills it in place; for example, two
        // denied permissions give a two-slot array.
        String[] requestArray = new String[deniedList.size()];

        parent.task.view.post(new RetryRequestTask(this, deniedList, requestArray));
    }

}
