package com.fenvolin.lib.push;

import android.content.Context;

import com.qualator.framework.annotation.Export;

import java.util.List;

/**
 * All the push channel need achieve this interface
 */
@Export
public interface IPushChannel {

    /**
     * Init push channel
     */
    void initChannel(Context ctx);

    /**
     * Set tags in push channel
     */
    void setTags(Context ctx, List<String> tags);

    /**
     * Delete tags in push channel
     */
    void deleteTags(Context ctx, List<String> tags);

    /**
     * Get all tags in push channel
     */
    List<String> getTags(Context ctx);

    /**
     * Get the push channel type
     * @see com.fenvolin.lib.push.PushConstants.PushType
     */
    PushConstants.PushType getPushType();

    /**
     * Get the notify style. Some push message deliver directly to your client, and some
     * push message deliver to notification bar first.
     * @see com.fenvolin.lib.push.IPushChannel.NotifyType
     */
    NotifyType getNotifyType();

    /**
     * Says whether a channel's messages arrive as notification bar entries or as raw payload
     * passed to the client.
     */
    @Export
    public static enum NotifyType{
        /**
         * Notification bar style
         */
        TYPE_NOTIFICATION,

        /**
         * Payload style
         */
        TYPE_PAYLOAD
    }
}
