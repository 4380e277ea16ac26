/*
 * Opens the link carried by a clicked push notification through Nav, from the activity it
 * receives.
 */
package com.jalnelix.tuwen.push;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvolin.lib.push.PushConstants;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.push.impl.DefaultPush;

public class PushHandler implements DefaultPush.PushListener {
    @Override
    public void onPushClick(Activity activity, DefaultPush.PushData pushData, PushConstants.PushType pushType) {
        // A null payload or an empty link does nothing.
        if (pushData != null && !TextUtils.isEmpty(pushData.p)) {
            Nav.from(activity).toUri(pushData.p);
        }
    }
}
