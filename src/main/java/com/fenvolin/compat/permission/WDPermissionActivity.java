/*
 * Base activity that holds the callback used by PermissionRequest and turns system results for
 * request code 100 into callback calls. When all are granted it calls onGranted; when some are
 * denied and any should get a rationale it reports onDenied, otherwise it posts
 * RationaleDialogTask to show a help dialog. The two send methods broadcast the actions that
 * PermissionDelegateActivity's receivers listen for.
 */
package com.fenvolin.compat.permission;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class WDPermissionActivity extends AppCompatActivity {

    /**
     * Set by PermissionRequest.setCallback; while null, results are dropped.
     */
    public PermissionCallback permissionCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100:
                // An empty grantResults counts as not granted and goes to the denied branch, where
                // filterUngranted re-checks the live grant state.
                if (PermissionUtils.allGranted(grantResults)) {
                    PermissionCallback callback = permissionCallback;
                    if (callback != null) {
                        callback.onGranted(Arrays.asList(permissions));
                    }
                    return;
                } else {
                    ArrayList<String> denied = PermissionUtils.filterUngranted(this, Arrays.asList(permissions));
                    if (PermissionUtils.shouldShowRationaleForAny(this, denied)) {
                        PermissionCallback callback = permissionCallback;
                        if (callback != null) {
                            callback.onDenied(denied);
                        }
                        return;
                    } else {
                        // No callback is made on this path; the help dialog's buttons decide what
                        // happens next.
                        getWindow().getDecorView().post(new RationaleDialogTask(this, denied));
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    void sendCancelBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.jalnelix.permission.SETTING_DIALOG_CANCEL");
        sendBroadcast(intent);
    }

    void sendSureBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.jalnelix.permission.SETTING_DIALOG_SURE");
        sendBroadcast(intent);
    }



}
