/*
 * Base screen on UrlBaseActivity. Permission requests made through RxPermissions register a
 * PermissionQueue here. onRequestPermissionsResult matches the answer to the queue by request
 * code, removes it and hands the result over. Unmatched codes go to the superclass. It also owns
 * one lazily created, non-cancelable loading dialog. It turns url parameters into typed Intent
 * extras that screens can read like normal extras.
 */
package com.jalnelix.tuwen.ui.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenvolin.compat.UrlBaseActivity;
import com.jalnelix.tuwen.permission.PermissionQueue;
import com.jalnelix.tuwen.permission.PermissionRequest;
import com.jalnelix.tuwen.permission.PermissionResult;
import com.jalnelix.tuwen.permission.RxPermissions;
import com.jalnelix.tuwen.ui.view.ProcessDialog;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.vap.android.Status;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's base screen: a blocking loading dialog, error texts, url params as extras and the
 * answers to RxPermissions requests.
 */
public class LucBaseActivity extends UrlBaseActivity {
    /**
     * Queues waiting for an answer; every access locks the list, since adds and lookups may come
     * from different threads.
     */
    private final List<PermissionQueue> permissionQueues = new ArrayList<>();
    protected ProcessDialog loadingDialog;

    public Lifecycle getLifecycleRegistry() {
        return getLifecycle();
    }

    /**
     * A queue must be added before its request is sent, or its answer finds no match and goes to
     * the superclass.
     */
    public void addPermissionRequest(PermissionQueue queue) {
        synchronized (permissionQueues) {
            permissionQueues.add(queue);
        }
    }

    public Observable<PermissionResult> requestPermission(PermissionRequest request) {
        return RxPermissions.request(this, request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The first queue with the code wins and is removed, so each queue gets one answer;
        // remove(null) changes nothing when no queue matches.
        PermissionQueue found = null;
        synchronized (permissionQueues) {
            for (PermissionQueue queue : permissionQueues) {
                if (queue.getRequestCode() == requestCode) {
                    found = queue;
                    break;
                }
            }
            permissionQueues.remove(found);
        }
        if (found != null) {
            // buildResult runs outside the lock, so its callbacks cannot block other permission
            // requests.
            found.buildResult(permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public String getPageName() {
        // Defaults to the fully qualified class name; subclasses may override it.
        return getClass().getName();
    }

    public void showLoading() {
        // The dialog is made once and reused; a back press or an outside touch cannot close it,
        // only hideLoading can.
        if (loadingDialog == null) {
            loadingDialog = new ProcessDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Skipped while finishing, since showing a window for a closing activity can fail.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Safe to call before any showLoading; nothing happens then.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns true when the screen handled the back press itself.
     */
    protected boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // A subclass returns true from handleBackPressed to consume the press; otherwise the
        // normal back behaviour runs.
        if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }

    public String getErrorMessage(Status status) {
        return ErrorUtils.getErrorMessage(this, status);
    }

    /**
     * Copies the url parameter key into the intent's extras as a value of type.
     */
    protected void putExtraFromParams(String key, Class type) {
        Intent intent = getIntent();
        // Missing params, a missing key or an empty value leave the intent untouched.
        String value = getUrlParams() == null ? null : getUrlParams().get(key);
        if (intent == null || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            // The value is parsed into the requested type, e.g. "42" with int.class becomes an int
            // extra 42 and "abc" is dropped by the catch. Boolean.parseBoolean never throws, so
            // "yes" becomes false. Any other type is stored as the raw string.
            if (type == int.class || type == Integer.class) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (type == long.class || type == Long.class) {
                intent.putExtra(key, Long.parseLong(value));
            } else if (type == double.class || type == Double.class) {
                intent.putExtra(key, Double.parseDouble(value));
            } else if (type == float.class || type == Float.class) {
                intent.putExtra(key, Float.parseFloat(value));
            } else if (type == boolean.class || type == Boolean.class) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (type == Uri.class) {
                intent.putExtra(key, Uri.parse(value));
            } else {
                intent.putExtra(key, value);
            }
        } catch (NumberFormatException ignored) {
            // a malformed number leaves the extra unset
        }
    }
}
