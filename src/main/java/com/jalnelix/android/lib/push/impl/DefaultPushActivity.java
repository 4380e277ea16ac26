/*
 * Handles a tap on a push. It reads the payload and channel name from the intent extras, hands the
 * parsed PushData to DefaultPush's listener, and records an event with code 4004. It then finishes
 * itself, even when handling throws.
 */
package com.jalnelix.android.lib.push.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.push.PushConstants;
import com.jalnelix.android.lib.push.PushStatistics;
import com.jalnelix.android.lib.ut.util.JsonUtil;

public class DefaultPushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            String pushContent = intent.getStringExtra("pushContent");
            // valueOf throws for a missing or unknown name. The exception is printed, no click is
            // handled, and the finally block still finishes the activity.
            PushConstants.PushType pushType = PushConstants.PushType.valueOf(intent.getStringExtra("pushType"));
            handleClick(pushContent, pushType);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }

    }

    private void handleClick(String pushContent, PushConstants.PushType pushType) {
        // Empty or missing content skips both the listener and the event. A null listener still
        // lets the event be recorded.
        if (!TextUtils.isEmpty(pushContent)) {
            DefaultPush.PushData data = JsonUtil.parseJson(pushContent, DefaultPush.PushData.class);
            DefaultPush.PushListener listener = DefaultPush.getListener();
            if (listener != null) {
                listener.onPushClick(this, data, pushType);
            }
            reportIgnore(pushContent, pushType);
        }
    }

    private void reportIgnore(String pushContent, PushConstants.PushType pushType) {
        try {
            PushStatistics.trackIgnore(pushType, pushContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
