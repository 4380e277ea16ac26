/*
 * Handles the last crash string read by CrashStorage.getLastCrashAsync. When the string is
 * non-empty, it is uploaded at once if any network is available. Otherwise it goes to UtManager's
 * in-memory line buffer through onLocalCommit with true.
 */
package com.jalnelix.android.lib.ut;

import android.text.TextUtils;

import com.jalnelix.android.lib.ut.storage.ResultCallback;
import com.jalnelix.android.lib.ut.util.NetworkUtils;

class UploadCallback implements ResultCallback<String> {

    final UtManager owner;

    UploadCallback(UtManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final String body) {
        if (!TextUtils.isEmpty(body)) {
            boolean connected = NetworkUtils.isNetworkAvailable(owner.appContext);
            if (connected) {
                new UploadTask(owner, body, true).execute();
            } else {
                owner.onLocalCommit(body, true);
            }
        }
    }

}
