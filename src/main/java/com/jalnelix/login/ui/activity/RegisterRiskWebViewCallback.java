/*
 * Once the device udid arrives, opens WdLoginWebViewActivity on the first entry of urls, adding
 * the udid and the status message as the udid and token query parameters, with isRisky set to
 * true.
 */
package com.jalnelix.login.ui.activity;

import android.content.Intent;
import android.net.Uri;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.vap.android.Status;

/**
 * Opens the risk-control verification page for this device once its udid is known.
 */
class RegisterRiskWebViewCallback implements WDUT.UdidCallback {
    final RegisterOrResetActivity activity;
    final String[] urls;
    final Status status;

    RegisterRiskWebViewCallback(RegisterOrResetActivity activity, String[] urls, Status status) {
        this.activity = activity;
        this.urls = urls;
        this.status = status;
    }

    @Override
    public void onUdid(String udid) {
        // Only urls[0] is read, so an empty array throws here; appendQueryParameter
        // percent-encodes the values, so a message "a b" becomes token=a%20b.
        Uri url = Uri.parse(urls[0]).buildUpon().appendQueryParameter("udid", udid)
                .appendQueryParameter("token", status.getMessage()).build();
        Intent intent = new Intent(activity, WdLoginWebViewActivity.class);
        intent.putExtra("url", url.toString());
        intent.putExtra("isRisky", true);
        activity.startActivity(intent);
    }
}
