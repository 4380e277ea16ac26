package com.jalnelix.login.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.jalnelix.login.LoginManager;

/**
 * Helpers of the login pages: toasts, network state, and closing the login flow.
 */
public class AppIdProvider {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null manager and no active network both count as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Must be connected, not merely connecting.
        return info != null && info.isConnected();
    }

    /**
     * True while a user is signed in, so no login page needs to be started.
     */
    public static boolean isAvailable() {
        return LoginManager.getInstance().isLoggedIn();
    }

    /**
     * Closes the login pages other than the main login screen.
     */
    public static void closeLoginPages(Activity activity) {
        Intent intent = new Intent("action_finish_all_pages");
        // The extra asks receivers to keep the main login screen; the calling page finishes either
        // way.
        intent.putExtra("broadcast_without_main", true);
        // A local broadcast reaches only receivers in this app's process.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        activity.finish();
    }

    /**
     * Closes every page of the login flow.
     */
    public static void finishLogin(Activity activity) {
        // No extra here, so every registered login page finishes, main screen included.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_finish_all_pages"));
        activity.finish();
    }
}
