/*
 * Decides whether an app update is offered, by reading two remote update configs and comparing
 * their versions with the installed version name. checkUpdate picks one config, sets its
 * updateType to 0 when it is not newer, and reports the code through dispatchResult. It then calls
 * launchUpdateActivity, which opens the update screen only for an actionable update. The single
 * shared instance needs init before checkUpdate, because checkUpdate uses the context and config
 * center that init stores. The setters return the manager so callers can chain them.
 */
package com.jalnelix.wdupdate.lib;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jalnelix.wdupdate.lib.download.DownloadCallback;
import com.jalnelix.wdupdate.lib.ui.UpdateActivity;
import com.jalnelix.wdupdate.lib.update.UpdateListener;
import com.jalnelix.wdupdate.lib.update.UpdateResponse;
import com.jalnelix.wdupdate.lib.util.UpdateUtil;
import com.qualator.configcenter.ConfigCenter;

public class UpdateManager {

    /**
     * Set by init; checkUpdate reads configs through it.
     */
    private ConfigCenter configCenter;
    /**
     * Application context taken in init, so the manager does not hold on to an Activity.
     */
    private Context context;
    private boolean downloading = false;
    private DownloadCallback callback;
    private boolean showUi = true;
    private int layoutRes;
    private boolean forceUpdate;
    private boolean cancelable;
    /**
     * Package-private so ResultRunnable can read it when it runs on the main thread.
     */
    UpdateListener listener;

    /**
     * The nested holder creates the instance the first time getInstance runs, relying on the JVM's
     * one-time class initialisation.
     */
    private static class SingletonHolder {
        private static final UpdateManager INSTANCE = new UpdateManager();
    }

    private UpdateManager() {
    }


    public static UpdateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context) {
        this.context = UpdateUtil.requireNonNull(context).getApplicationContext();
        configCenter = ConfigCenter.getInstance();
    }

    /**
     * Result codes: 500 when both configs are missing, 0 when there is nothing to offer, otherwise
     * the chosen config's updateType. With configs at 2.1.0 and 2.2.0 and 2.1.0 installed, the
     * newer one, 2.2.0, is chosen and keeps its updateType.
     */
    public void checkUpdate() {
        UpdateResponse response = configCenter.getConfig("apk_update", UpdateResponse.class);
        UpdateResponse abResponse = configCenter.getConfig("apk_ab_update", UpdateResponse.class);
        if (response == null && abResponse == null) {
            Log.e("WdUpdate", "check app version from appConf success，but response is both null");
            dispatchResult(500, null);
            return;
        } else if (response != null && abResponse != null) {
            // Both configs exist but neither names a version, so there is nothing to compare or
            // offer.
            if (TextUtils.isEmpty(response.versionName) && TextUtils.isEmpty(abResponse.versionName)) {
                dispatchResult(0, null);
                return;
            }
            // Compare when both configs carry a version, otherwise take the one that does
            if (!TextUtils.isEmpty(response.versionName) && !TextUtils.isEmpty(abResponse.versionName)) {
                response = UpdateUtil.chooseNewerResponse(response, abResponse);
            } else if (TextUtils.isEmpty(response.versionName)) {
                response = abResponse;
            }
            // Only chooseNewerResponse can make response null here, when it gives no choice.
            if (response == null) {
                Log.e("WdUpdate", "check app version from appConf success，version compare is failed");
                dispatchResult(0, null);
                return;
            }
            boolean isNewVersion = UpdateUtil.isVersionNewer(response.versionName, UpdateUtil.getVersionName(context));
            // Reaching here, response has a version, so a version that is not newer clears
            // updateType and the update screen is skipped.
            if (!TextUtils.isEmpty(response.versionName) && !isNewVersion) {
                response.updateType = 0;
            }
            dispatchResult(response.updateType, response);
            launchUpdateActivity(response);
            return;
        } else if (response == null) {
            // Exactly one config is present here, so whichever is not null is used.
            response = abResponse;
        }
        boolean isNewVersion = UpdateUtil.isVersionNewer(response.versionName, UpdateUtil.getVersionName(context));
        // A config without a version name is not newer either, as when both configs lack one.
        if (!isNewVersion) {
            response.updateType = 0;
        }
        dispatchResult(response.updateType, response);
        launchUpdateActivity(response);
    }


    /**
     * Does nothing when no listener is set; otherwise the callback is posted to the main thread
     * rather than called on the current thread.
     */
    public void dispatchResult(final int code, final UpdateResponse response) {
        if (listener != null) {
            UpdateUtil.runOnMainThread(new ResultRunnable(this, code, response));
        }
    }


    private void launchUpdateActivity(final UpdateResponse response) {

        if (response == null) {
            return;
        }

        // Each of these conditions means there is nothing to download: no update type, no apk url,
        // a zero size, or a version name equal to the installed one.
        if (response.updateType == 0 || TextUtils.isEmpty(response.apkUrl) ||
                response.apkSize == 0 || TextUtils.equals(response.versionName, UpdateUtil.getVersionName(context))) {
            Log.d("WdUpdate", "The version is the latest version");
            return;
        }

        if (showUi) {
            Intent intent = new Intent(context, UpdateActivity.class);
            // A layoutRes of 0 means no custom layout was set, so the activity gets no layout
            // extra.
            if (layoutRes != 0) {
                intent.putExtra("layout", layoutRes);
            }
            intent.putExtra("data", response);
            // The stored context is the application context, and starting an Activity from a
            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    public UpdateManager setLayoutRes(int resId) {
        layoutRes = resId;
        return this;
    }

    public UpdateManager setListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public UpdateManager setForceUpdate(boolean isForce) {
        forceUpdate = isForce;
        return this;
    }

    public UpdateManager setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public Context getContext() {
        return context;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
