/*
 * Shares a link to a QQ chat through the Tencent SDK. doShare rejects an empty title or a
 * non-http(s) link with false and builds the share Bundle. It then launches the share from the
 * given Activity with a QqShareListener that reports back through callback.
 */
package com.qualator.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.fenvolin.lib.log.LogConfig;
import com.tencent.tauth.Tencent;
import com.qualator.share.channel.ShareListener;
import com.qualator.share.util.ShareUtil;

public class QqSharer extends AbsSharer {

    public static Tencent tencentApi;
    ShareListener callback;

    @Override
    public String getChannelName() {
        return ShareUtil.channelQq;
    }

    @Override
    public void setListener(ShareListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    protected boolean doShare(Context context, ShareInfo2 info) {
        if (TextUtils.isEmpty(info.title)) {
            logger.warn("title cannot be empty!");
            return false;
        }

        if (TextUtils.isEmpty(info.jumpUrl)
                || !URLUtil.isNetworkUrl(info.jumpUrl)) {
            logger.warn("invalid targetUrl! at least starts with 'http(s)'");
            return false;
        }

        Bundle params = new Bundle();
        params.putString("title", info.title);
        params.putString("summary", info.description);
        // The image URL is always sent as one string, whatever QQ version is installed.
        params.putString("imageUrl", ShareUtil.toHttpUrl(info.imageUrl));
        params.putString("targetUrl", info.jumpUrl);

        params.putString("appName", ShareUtil.appFlavor);
        params.putInt("req_type", 1);
        params.putInt("cflag", 2);

        // Created from the application context on each share, replacing the static instance.
        tencentApi = Tencent.createInstance(ShareUtil.appKey, context.getApplicationContext());

        try {
            // context must be an Activity; a failure to launch the share returns false.
            tencentApi.shareToQQ((Activity) context, params, new QqShareListener(this, context));
        } catch (Exception e) {
            if (LogConfig.isEnabled()) {
                logger.error("share to qq error.", e);
            }
            return false;
        }
        return true;
    }
}
