/*
 * Shares a local image file to WeChat through an explicit ACTION_SEND intent. The boolean result
 * tells whether the intent was started, so ShareLauncher can fall back to its library share. The
 * public methods delegate to private helpers using the application context kept by ShareTarget,
 * and the titled variant returns false. Static helpers check through the package manager whether
 * an app is installed.
 */
package com.jalnelix.tuwen.share.wechat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 通过系统 Intent 分享图片到微信
 */
public class WechatShare extends ShareTarget {

    public WechatShare(Context context) {
        super(context);
    }

    public boolean shareImage(File imgFile) {
        return shareImageToWechat(context, imgFile);
    }

    public boolean shareImageWithTitle(String title, File imgFile) {
        return shareImageWithText(context, title, imgFile);
    }

    /**
     * 分享图片到微信好友
     */
    private boolean shareImageToWechat(Context context, File imgFile) {
        boolean shareResult = false;

        // Requires an existing file and an installed WeChat; otherwise nothing is started and the
        // method returns false.
        if (context != null && imgFile != null && imgFile.exists() && isWechatInstalled(this.context)) {
            try {
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                // Needed because the context here is the application context, which can start an
                // Activity only in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The authority must match the app's declared FileProvider and the file must sit
                // under one of its paths; otherwise getUriForFile throws and the catch leaves the
                // result false.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,"com.jalnelix.tuwen.fileprovider", imgFile));

                context.startActivity(intent);

                // True means only that the activity was started, not that the user finished
                // sharing.
                shareResult = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shareResult;
    }

    /**
     * 分享图片 带文字到朋友圈，目前总是返回 false
     */
    private boolean shareImageWithText(Context context, String title,File imgFile) {
        return false;
    }

    /**
     * 是否安装了某个 app
     *
     * @param context     上下文
     * @param packageName app package名称
     * @return 是否安装了应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            // A package that is not installed makes getPackageInfo throw, and the catch turns that
            // into false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                installed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWechatInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }
}
