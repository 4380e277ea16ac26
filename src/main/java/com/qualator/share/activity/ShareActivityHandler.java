/*
 * Turns image-load messages into a share or a retry for ShareActivity, running on the looper of
 * the thread that created it. It keeps a copy of every share field so that doShare and the retry
 * are called with the same values.
 */
package com.qualator.share.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualator.share.channel.ShareChannel;
import com.qualator.share.util.ShareUtil;

//此Handler基于ShareActivity只在生命周期内使用
class ShareActivityHandler extends Handler {
    /**
     * Fixed at construction; a retry creates a new handler instead of changing this one.
     */
    final ShareActivity activity;
    final Context context;
    final ShareChannel shareChannel;
    final String title;
    final String content;
    final String jumpUrl;
    final String imageUrl;
    final String reportType;
    final String reportMore;
    final String requestId;
    final int shareType;

    ShareActivityHandler(ShareActivity activity, Context context, ShareChannel shareChannel, String title, String content, String jumpUrl, String imageUrl, String reportType, String reportMore, String requestId, int shareType) {
        this.activity = activity;
        this.context = context;
        this.shareChannel = shareChannel;
        this.title = title;
        this.content = content;
        this.jumpUrl = jumpUrl;
        this.imageUrl = imageUrl;
        this.reportType = reportType;
        this.reportMore = reportMore;
        this.requestId = requestId;
        this.shareType = shareType;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes match those posted by ShareActivityImageCallback: 100 carries a bitmap in obj, 101
        // is handled as a failed load.
        switch (msg.what) {
            case 100:
                Bitmap shareBitmap = (Bitmap) msg.obj;
                // The share is skipped if the activity is already closing.
                if (!activity.isFinishing()) {
                    activity.doShare(context, shareChannel, title, content, jumpUrl, imageUrl, shareBitmap, reportType, reportMore, requestId, shareType, "");
                }
                break;
            case 101:
                // The flag lives on the activity because each retry creates a new handler.
                if (activity.imageRetried) {
                    //重试失败，直接中断
                    if (!activity.isFinishing()) {
                        ShareUtil.makeToast(activity, "下载图片失败，请再试一下", Toast.LENGTH_SHORT).show();
                        activity.finishAndNotify();
                    }
                    break;
                }
                //第一次失败，改用APP图标重试
                activity.imageRetried = true;
                // shareWithUrl replaces activity.handler, so the next message lands on a new
                // handler with the app logo URL; a second 101 then ends the share with a toast.
                activity.shareWithUrl(context, shareType, ShareUtil.getAppLogo(), title, content, jumpUrl, reportType, reportMore, requestId);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
