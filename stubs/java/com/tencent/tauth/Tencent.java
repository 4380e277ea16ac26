// Stand-in for QQ open SDK: com.tencent.tauth.Tencent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Login and share need the QQ app, so a request is answered with an error when QQ is not installed, and
 * cancelled otherwise (no QQ service is reachable from here).
 */
public class Tencent {
    public static final int ERROR_NOT_INSTALLED = -6;

    private final Context context;

    private Tencent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        answer(listener);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    /** No request of this stand-in waits for an activity result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void answer(IUiListener listener) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        boolean qqInstalled = installed;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (qqInstalled) {
                listener.onCancel();
            } else {
                listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
            }
        });
    }
}
