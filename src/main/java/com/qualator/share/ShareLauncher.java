/*
 * Packs share arguments into an intent and starts ShareActivity, or SinaEntryActivity on the Weibo
 * path. share and shareWithExtras both run through dispatch and shareWithBitmap into
 * startShareActivity, which maps the caller's type to a scene string and a wfr tag, fills the
 * extras and starts the activity in a new task. The listener from withListener sits in a static
 * field and is copied into ShareUtil.shareParams at each launch. While ShareUtil.shareEnabled is
 * false the jump URL only has its separator fixed; the first launch sets it, and later launches
 * append a wfr parameter.
 */
package com.qualator.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.qualator.share.activity.ShareActivity;
import com.qualator.share.activity.SinaEntryActivity;
import com.qualator.share.channel.ShareFinishListener;
import com.qualator.share.channel.ShareListener;
import com.qualator.share.util.ShareUtil;

/**
 * 分享模块对外入口，负责发起分享和注册分享监听。
 */
public class ShareLauncher {

    /**
     * Shared by every caller; the last withListener call wins, and this class never clears it.
     */
    private static ShareListener listener = null;
    private static ShareFinishListener extension = null;

    private ShareLauncher() {

    }

    /**
     * 注册分享结果监听。
     */
    public static ShareLauncher withListener(ShareListener listener) {
        // The returned instance holds no state and serves only for call chaining, since the share
        // methods are static.
        ShareLauncher.listener = listener;
        return new ShareLauncher();
    }

    /**
     * @param activity         调用分享上下文
     * @param title            分享标题
     * @param description      分享描述
     * @param imageUrl         分享图链接
     * @param jumpUrl          跳转链接
     * @param type             分享渠道类型
     */
    public static void share(Context activity, String title, String description, String imageUrl, String jumpUrl, int type) {
        // Passes empty strings for the three report values, so reportType, reportMore and
        // requestID arrive empty.
        dispatch(activity, title, description, imageUrl, jumpUrl, type, "", "", "");
    }

    /**
     * 带上报参数发起分享。
     */
    public static void shareWithExtras(Context activity, String title, String description, String imageUrl, String jumpUrl, int type, String imgUrlType, String channelName, String type1) {
        // The last three arguments become the reportType, reportMore and requestID extras, in that
        // order.
        dispatch(activity, title, description, imageUrl, jumpUrl, type, imgUrlType, channelName, type1);
    }

    /**
     * 微博逻辑单独存在，非首次分享时追加 wfr=weiboShare
     * @param activity
     * @param title              标题
     * @param description
     * @param imageUrl
     * @param jumpUrl    分享的url
     * @param type
     * @param imgUrlType
     * @param channelName
     * @param type1
     */
    public static void shareToSina(Context activity, String title, String description, String imageUrl,
                                   String jumpUrl, int type, String imgUrlType, String channelName, String type1) {
        if (ShareLauncher.listener != null) {
            ShareUtil.shareParams = ShareLauncher.listener;
        }
        Intent intent = new Intent(activity, SinaEntryActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", description);
        intent.putExtra("image_url", imageUrl);
        // This uses the same static flag as startShareActivity, so a WeChat or QQ share made first
        // also counts; once set, every Weibo share appends &wfr=weiboShare.
        if (!ShareUtil.shareEnabled) {
            ShareUtil.shareEnabled = true;
            String url = ShareUtil.fixUrlSeparator(jumpUrl);
            intent.putExtra("jump_url", url);
        } else {
            String url = ShareUtil.appendUrlParam(jumpUrl, "&wfr=weiboShare");
            intent.putExtra("jump_url", url);
        }

        intent.putExtra("reportType", imgUrlType);
        intent.putExtra("reportMore", channelName);
        intent.putExtra("requestID", type1);
        // NEW_TASK is needed when the Context is not an Activity, for example an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private static void dispatch(Context activity, String title, String description, String imageUrl, String jumpUrl,
                          int type, String imgUrlType, String channelName, String type1) {
        // Always passes a null bitmap, so ShareUtil.shareBitmap is left as it was on these paths.
        shareWithBitmap(activity, title, description, imageUrl, jumpUrl, type, imgUrlType, channelName, type1, null);
    }

    private static void shareWithBitmap(Context activity, String title, String description, String imageUrl, String jumpUrl,
                                 int type, String imgUrlType, String channelName, String type1, Bitmap img) {
        // Image path and mini program path are always empty here, so the image_path and
        // mini_program extras arrive empty.
        startShareActivity(activity, title, description, imageUrl, jumpUrl, type, imgUrlType, channelName, type1, img, "", "");
    }

    private static void startShareActivity(Context activity, String title, String description, String imageUrl, String jumpUrl,
                                    int type, String imgUrlType, String channelName, String type1, Bitmap img, String imagePath,
                                    String miniProgram) {
        // The bitmap is kept in the static ShareUtil.shareBitmap rather than in the intent;
        // WeChatShareChannel.sendRequest sets it back to null after each WeChat send.
        if (img != null) {
            ShareUtil.shareBitmap = img;
        }

        String parameter = "";
        String scene = "";

        // Types 1 to 5 keep their number as scene and types 10 to 13 become scenes 6 to 9, the
        // same values ShareChannelFactory.createChannel accepts. For example, type 12 gives scene
        // "8" and the tag wxShareVideo.
        switch (type) {
            case 1: {
                scene = "1";
                parameter = "wxShare";
                break;
            }
            case 2: {
                scene = "2";
                parameter = "wxGroupShare";
                break;
            }
            case 3: {
                scene = "3";
                parameter = "qqShare";
                break;
            }
            case 4: {
                scene = "4";
                parameter = "qzoneShare";
                break;
            }
            case 5: {
                scene = "5";
                parameter = "weiboShare";
                break;
            }
            // Types 10 and 11 set no tag, so a later share appends "&wfr=" with an empty value.
            case 10: {
                scene = "6";
                break;
            }
            case 11: {
                scene = "7";
                break;
            }
            case 12: {
                scene = "8";
                parameter = "wxShareVideo";
                break;
            }
            case 13: {
                scene = "9";
                parameter = "wxGroupShareVideo";
                break;
            }
            // Any other type, such as 0, starts nothing and leaves shareEnabled and the listener
            // untouched, although a passed bitmap has already been stored.
            default:
                return;
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", description);
        intent.putExtra("image_url", imageUrl);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("mini_program", miniProgram);
        if (!ShareUtil.shareEnabled) {
            ShareUtil.shareEnabled = true;
            String url = ShareUtil.fixUrlSeparator(jumpUrl);
            intent.putExtra("jump_url", url);
        } else {
            // A second type 1 share, for example, adds &wfr=wxShare to the jump URL.
            String url = ShareUtil.appendUrlParam(jumpUrl, "&wfr=" + parameter);
            intent.putExtra("jump_url", url);
        }

        intent.putExtra("scene", scene);
        intent.putExtra("reportType", imgUrlType);
        intent.putExtra("reportMore", channelName);
        intent.putExtra("requestID", type1);
        // The listener is copied only at launch, so it has to be registered through withListener
        // before share is called.
        if (ShareLauncher.listener != null) {
            ShareUtil.shareParams = ShareLauncher.listener;
        }
        if (ShareLauncher.extension != null) {
            ShareUtil.shareInfo =ShareLauncher.extension;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

    }

}
