/*
 * Template for share channels: share reports an optional click event and logs the request when
 * logging is enabled. It then hands off to the subclass's doShare and returns its boolean.
 * Subclasses supply only doShare and getChannelName.
 */
package com.qualator.share;

import android.content.Context;

import com.fenvolin.lib.log.LogConfig;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;
import com.jalnelix.android.lib.ut.WDUT;
import com.qualator.share.channel.ShareChannel;
import com.qualator.share.util.ShareUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 实现抽象类，封装具体的分享代码
 */
public abstract class AbsSharer implements ShareChannel {

    static final TagLogger logger = LoggerFactory.getLogger("AbsSharer");

    @Override
    public final boolean share(Context context, ShareInfo2 info, int bizType) {
        try {
            // Reporting runs only with forced landscape or the wdbuyer flavor; any exception here,
            // including a null appFlavor, is logged and never blocks the share.
            if (ShareUtil.forceLandscape || ShareUtil.appFlavor.equals("wdbuyer")) {
                Map<String, String> extra = new HashMap<String, String>();
                extra.put(ShareUtil.extraId, info.shareId);
                extra.put(ShareUtil.extraFrom, info.type);

                // bizType 6 or 7 is reported under the QR-code channel instead of this sharer's
                // own name.
                if (bizType == 6 || bizType == 7) {
                    extra.put(ShareUtil.extraChannel, ShareUtil.channelQrCode);
                } else {
                    extra.put(ShareUtil.extraChannel, getChannelName());
                }

                WDUT.commitClickEvent(ShareUtil.sharePrefsName, extra);
            }
        } catch (Exception e) {
            logger.debug("not init app reporter" + e.toString());
        }

        if (LogConfig.isEnabled()) {
            logger.debug("share to " + getChannelName() + "." + info.toString());
        }

        return doShare(context, info);
    }

    protected abstract boolean doShare(Context context, ShareInfo2 info);

    public abstract String getChannelName();
}
