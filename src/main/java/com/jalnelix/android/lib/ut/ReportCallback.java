/*
 * Uploads a non-empty crash string returned by CrashStorage.fetchCrash through a new UploadTask
 * created with true; empty or null results are dropped.
 */
package com.jalnelix.android.lib.ut;

import android.text.TextUtils;

import com.jalnelix.android.lib.ut.storage.ResultCallback;

class ReportCallback implements ResultCallback<String> {

    final UtManager owner;

    ReportCallback(UtManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            new UploadTask(owner, result, true).execute();
        }
    }

}
