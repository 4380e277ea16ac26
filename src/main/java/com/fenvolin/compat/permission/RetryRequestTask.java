/*
 * Runnable that shows the settings dialog for permissions still denied after a re-request,
 * reaching the activity through the PermissionFallbackCallback, SettingsDialogListener and
 * DeniedPermissionTask chain.
 */
package com.fenvolin.compat.permission;

import java.util.List;

class RetryRequestTask implements Runnable {

    final PermissionFallbackCallback parent;
    final List deniedList;
    final String[] requestArray;

    RetryRequestTask(PermissionFallbackCallback parent, List deniedList, String[] requestArray) {
        this.parent = parent;
        this.deniedList = deniedList;
        this.requestArray = requestArray;
    }

    @Override
    public void run() {
        // requestArray was sized to the list, so toArray fills it and the same strings are passed
        // on as varargs.
        PermissionUtils.showSettingsDialog(parent.parent.task.activity, PermissionUtils.buildHelpMessage(parent.parent.task.activity, deniedList), (String[]) deniedList.toArray(requestArray));

    }
}
