/*
 * Shares a link to QQ Zone through the Tencent SDK. doShare validates title and link and packs
 * them with summary and image into a Bundle. It then starts the share from the given Activity with
 * a QZoneShareListener that reports back through callback. The image format depends on the
 * installed QQ app's version.
 */
package com.qualator.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.fenvolin.lib.log.LogConfig;
import com.tencent.tauth.Tencent;
import com.qualator.share.channel.ShareListener;
import com.qualator.share.util.ShareUtil;

import java.util.ArrayList;

/**
 * 分享到QQ空间，只需要传入链接、标题、描述即可(可选)
 */

public class QZoneSharer extends AbsSharer {

    public static Tencent tencentApi;
    ShareListener callback;

    @Override
    public void setListener(ShareListener callback) {
        this.callback = callback;
    }

    @Override
    public String getChannelName() {
        return ShareUtil.channelQzone;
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

        // Only http or https links pass URLUtil.isNetworkUrl.
        if (TextUtils.isEmpty(info.jumpUrl)
                || !URLUtil.isNetworkUrl(info.jumpUrl)) {
            logger.warn("invalid targetUrl! at least starts with 'http(s)'");
            return false;
        }

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("appName", ShareUtil.appFlavor);
        params.putString("title", info.title);
        params.putString("summary", info.description);
        params.putString("targetUrl", info.jumpUrl);
        PackageInfo packageInfo = null;
        try {
            // Throws when QQ is not installed; the exception is caught and packageInfo stays null.
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (Exception e) {
            if (LogConfig.isEnabled()) {
                logger.error("share to qqZone error.", e);
            }
        }
        String imageUrl = ShareUtil.toHttpUrl(info.imageUrl);
        // QQ with versionCode 90 or more takes imageUrl as a list, empty if no image; older or
        // absent QQ gets a single string.
        if (packageInfo != null) {
            if (packageInfo.versionCode >= 90) {
                ArrayList<String> imageUrls = new ArrayList<String>();
                if (!TextUtils.isEmpty(imageUrl)) {
                    imageUrls.add(imageUrl);
                }
                params.putStringArrayList("imageUrl", imageUrls);
            } else {
                params.putString("imageUrl", imageUrl);
            }

        } else {
            params.putString("imageUrl", imageUrl);
        }
        // A new client is created on each share and kept in the static field, replacing any
        // earlier one.
        tencentApi = Tencent.createInstance(ShareUtil.appKey, context);

        try {
            tencentApi.shareToQzone((Activity) context, params,
                    new QZoneShareListener(this, context));
        } catch (Exception e) {
            if (LogConfig.isEnabled()) {
                logger.error("share to qqZone error.", e);
            }
        }
        // Returns true even if shareToQzone threw, unlike QqSharer.
        return true;
    }
}
