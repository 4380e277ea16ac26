/*
 * Title-less activity that requests the permissions passed in its intent extra and reports the
 * outcome to a static callback. onCreate registers two broadcast receivers and posts a
 * PermissionRequestTask, so the request runs after onCreate returns; RequestResultListener then
 * calls returnToCaller on success or finish on denial. The receivers catch the cancel and confirm
 * broadcasts sent by WDPermissionActivity's help dialog: both finish this screen, and cancel also
 * reports denial. onDestroy clears the static callback and pending intent, so each serves a single
 * run.
 */
package com.fenvolin.compat.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

public class PermissionDelegateActivity extends WDPermissionActivity {
    String[] requestedPermissions;

    /**
     * Shared by all instances and read by RequestResultListener and CancelReceiver; reset to null
     * in onDestroy.
     */
    static PermissionResultCallback sCallback;
    private static Intent pendingIntent;
    private CancelReceiver cancelReceiver = new CancelReceiver();
    private SureReceiver sureReceiver = new SureReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Without this extra there is nothing to request, so the activity closes without
        // registering receivers, which the null check in onDestroy relies on.
        requestedPermissions = getIntent().getStringArrayExtra("auto_request_permission");
        if (requestedPermissions == null) {
            finish();
        } else {
            registerReceiver(cancelReceiver, new IntentFilter("com.jalnelix.permission.SETTING_DIALOG_CANCEL"));
            registerReceiver(sureReceiver, new IntentFilter("com.jalnelix.permission.SETTING_DIALOG_SURE"));
            getWindow().getDecorView().post(new PermissionRequestTask(this));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finishes this screen and, if a pending intent is held, launches it from here.
     */
    final void returnToCaller() {
        finish();
        if (pendingIntent != null) {
            startActivity(pendingIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sCallback = null;
        pendingIntent = null;
        // The receivers are only registered when permissions were passed in
        if (requestedPermissions != null) {
            unregisterReceiver(cancelReceiver);
            unregisterReceiver(sureReceiver);
        }
    }

    class CancelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.jalnelix.permission.SETTING_DIALOG_CANCEL".equals(intent.getAction())) {
                finish();
                if (sCallback != null) {
                    sCallback.onDenied();
                }
            }
        }
    }

    class SureReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.jalnelix.permission.SETTING_DIALOG_SURE".equals(intent.getAction())) {
                finish();
            }
        }
    }


    interface PermissionResultCallback {
        void onGranted();

        void onDenied();
    }

}
