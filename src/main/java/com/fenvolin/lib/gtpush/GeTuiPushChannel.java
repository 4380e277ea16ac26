/*
 * Adapts the Getui SDK to the IPushChannel contract. It reports the GETUI type with payload-style
 * notifications and starts the SDK with GTPushService and GeTuiIntentService, so incoming messages
 * reach the intent service. It hands tag lists to the SDK, while deleting and reading tags do
 * nothing locally.
 */
package com.fenvolin.lib.gtpush;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.fenvolin.lib.push.IPushChannel;
import com.fenvolin.lib.push.PushConstants;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 个推实现
 *
 */
public class GeTuiPushChannel implements IPushChannel {

    @Override
    public PushConstants.PushType getPushType() {
        return PushConstants.PushType.GETUI;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.TYPE_PAYLOAD;
    }

    @Override
    public void initChannel(Context context) {
        // Both calls use the application context, and the SDK is initialized before the intent
        // service is registered.
        PushManager.getInstance().initialize(context.getApplicationContext(), GTPushService.class);
        PushManager.getInstance().registerPushIntentService(context.getApplicationContext(),
                GeTuiIntentService.class);
    }

    @Override
    public void setTags(Context context, List<String> tags) {
        // A null or empty list returns without calling the SDK.
        if (tags == null || tags.size() == 0) {
            return;
        }
        Tag[] tagParam = new Tag[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            Tag t = new Tag();
            t.setName(tags.get(i));
            tagParam[i] = t;
        }
        // The current time in milliseconds, as a string, is sent as the serial number for this tag
        // request.
        PushManager.getInstance().setTag(context, tagParam, "" + System.currentTimeMillis());
    }

    @Override
    public void deleteTags(Context context, List<String> tags) {
    }

    @Override
    public List<String> getTags(Context context) {
        // A new empty list is returned on every call, because tags are not tracked here.
        return new ArrayList<String>();
    }

}
