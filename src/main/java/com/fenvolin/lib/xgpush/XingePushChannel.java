/*
 * Push channel for Xinge that carries no push work: on init it only records with PushRouter that
 * this push type is unsupported, so routing can leave it to other channels. Tag calls do nothing
 * and the tag list is always empty.
 */
package com.fenvolin.lib.xgpush;

import android.content.Context;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;
import com.fenvolin.lib.push.IPushChannel;
import com.fenvolin.lib.push.PushConstants;
import com.fenvolin.lib.push.PushRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Xinge push channel. This build carries no Xinge SDK, so the channel reports itself unsupported
 * and the other channels carry the pushes.
 */
public class XingePushChannel implements IPushChannel {

    private final TagLogger logger = LoggerFactory.getLogger("xgpush");

    @Override
    public void initChannel(Context context) {
        logger.debug("xinge push is not available in this build");
        // Set on every init, so the type is reported unsupported each time the channel is
        // initialised.
        PushRouter.setPushSupported(context, PushConstants.PushType.XINGE, false);
    }

    @Override
    public void setTags(Context context, List<String> tags) {
    }

    @Override
    public void deleteTags(Context context, List<String> tags) {
    }

    @Override
    public List<String> getTags(Context context) {
        // A new empty list on each call, so a caller may add to it without touching any shared
        // list.
        return new ArrayList<>();
    }

    @Override
    public PushConstants.PushType getPushType() {
        return PushConstants.PushType.XINGE;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.TYPE_PAYLOAD;
    }
}
