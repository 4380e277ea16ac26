/*
 * Reads share fields from the launching intent, takes the one-shot listeners that ShareUtil passes
 * through static fields, turns the scene string into a channel number and hands a ShareInfo2 to
 * the channel built by ShareChannelFactory. When no bitmap and no local path are supplied, an
 * image URL (or the app logo) is first loaded through the image library; its callback posts to
 * ShareActivityHandler, which calls doShare on the handler's thread or retries once with the app
 * logo. The activity closes through finishAndNotify, which also tells the static finishListener,
 * except for channels 3, 4 and 5 with a listener set, where the result arrives through
 * onActivityResult.
 */
package com.qualator.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;
import com.tencent.tauth.Tencent;
import com.qualator.share.QqSharer;
import com.qualator.share.ShareChannelFactory;
import com.qualator.share.ShareInfo2;
import com.qualator.share.channel.ShareChannel;
import com.qualator.share.channel.ShareFinishListener;
import com.qualator.share.channel.ShareListener;
import com.qualator.share.util.ShareUtil;
import com.qualator.wdimage.imagelib.fetch.FrescoFetcher;
import com.qualator.wdimage.imagelib.fetch.ImageRequestBuilder2;
import com.qualator.wdimage.imagelib.load.listener.ImageLoadListener;

public class ShareActivity extends Activity {
    private final static TagLogger logger = LoggerFactory.getLogger("ShareActivity");
    /**
     * Static, so every instance shares it; onCreate overwrites it with ShareUtil.shareInfo, and
     * finishAndNotify calls it after finish().
     */
    public static ShareFinishListener finishListener;//分享完成后的监听处理
    /**
     * Taken from ShareUtil.shareParams in onCreate and given to the channel; when non-null it also
     * makes doShare keep the activity open for channels 3, 4 and 5.
     */
    ShareListener listener;
    /**
     * Created in shareWithUrl before the image request starts, because ShareActivityImageCallback
     * posts its messages here.
     */
    Handler handler;
    private String miniProgramId;
    /**
     * Set by ShareActivityHandler on the first failed load so that a second failure ends the share
     * instead of retrying again.
     */
    boolean imageRetried = false;//图片加载失败后重试加载APP图标，是否已经重试

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == getIntent()) {
            finishAndNotify();
        } else {
            Intent intent = getIntent();

            String title = intent.getStringExtra("title");//分享标题
            String content = intent.getStringExtra("content");//分享内容
            String jumpUrl = intent.getStringExtra("jump_url");//分享链接
            String imageUrl = intent.getStringExtra("image_url");//分享图片链接
            String imagePath = intent.getStringExtra("image_path"); //本地图片路径
            String scene = intent.getStringExtra("scene");//分享渠道
            miniProgramId = intent.getStringExtra("mini_program");
            String reportType = intent.getStringExtra("reportType");//统计信息
            String reportMore = intent.getStringExtra("reportMore");
            String requestId = intent.getStringExtra("requestID");//统计信息

            // Both listeners are handed over through static fields on ShareUtil and cleared right
            // after reading, so each value reaches one ShareActivity; a later launch without new
            // values gets null.
            listener = ShareUtil.shareParams;
            ShareUtil.shareParams = null;
            finishListener = ShareUtil.shareInfo;
            ShareUtil.shareInfo = null;

            // For scenes "6" and "7" the link is dropped, so those channels receive an empty
            // jumpUrl.
            if ("6".equals(scene)) {
                jumpUrl = "";
            } else if ("7".equals(scene)) {
                jumpUrl = "";
            }

            // For example "3" gives 3, while null or "10" gives -1; a null channel from the
            // factory then ends the activity.
            final int shareType = parseScene(scene);

            // A missing image URL falls back to the app logo, so shareWithUrl normally has an
            // image to load.
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = ShareUtil.getAppLogo();
            }
            // A static ShareUtil.shareBitmap or a local path takes priority: no download happens
            // and title, content and link are sent empty.
            if (null == ShareUtil.shareBitmap && TextUtils.isEmpty(imagePath)) {
                shareWithUrl(this, shareType, imageUrl, title, content, jumpUrl, reportType, reportMore, requestId);
            } else {
                shareWithBitmap(this, shareType, ShareUtil.shareBitmap, reportType, reportMore, requestId, imagePath);
            }
        }
    }

    /**
     * 将分享渠道(string)转为(int)
     * @param scene 分享渠道
     * @return 渠道编号，无法识别时为 -1
     */
    private int parseScene(String scene) {
        // Each recognized string maps to the same digit as an int, so scene "9" becomes 9.
        int shareType = -1;
        if ("1".equals(scene)) {
            shareType = 1;
        } else if ("2".equals(scene)) {
            shareType = 2;
        } else if ("3".equals(scene)) {
            shareType = 3;
        } else if ("4".equals(scene)) {
            shareType = 4;
        } else if ("5".equals(scene)) {
            shareType = 5;
        } else if ("6".equals(scene)) {
            shareType = 6;
        } else if ("7".equals(scene)) {
            shareType = 7;
        } else if ("8".equals(scene)) {
            shareType = 8;
        } else if ("9".equals(scene)) {
            shareType = 9;
        }
        return shareType;
    }

    /**
     * Shares the bitmap or local file at once with empty text fields; an unknown channel ends the
     * activity.
     */
    private void shareWithBitmap(Context context, int shareType, Bitmap shareBitmap, String reportType, String reportMore, String requestId, String imagePath) {
        ShareChannel shareChannel = new ShareChannelFactory().createChannel(shareType);
        if (null == shareChannel) {
            finishAndNotify();
            return;
        }
        if (null != listener) {
            shareChannel.setListener(listener);
        }
        //直接分享图片
        doShare(context, shareChannel, "", "", "", "", shareBitmap, reportType, reportMore, requestId, shareType, imagePath);
    }

    /**
     * Builds the channel, stores a handler holding all share fields, then either starts an
     * asynchronous image load or shares straight away; ShareActivityHandler calls it again with
     * the app logo URL after the first failed load.
     */
    final void shareWithUrl(final Context context, final int shareType, final String imageUrl, final String title, final String content, final String jumpUrl, final String reportType, final String reportMore, final String requestId) {
        ShareChannel shareChannel = new ShareChannelFactory().createChannel(shareType);
        if (null == shareChannel) {
            finishAndNotify();
            return;
        }
        if (null != listener) {
            shareChannel.setListener(listener);
        }
        // Replaced on every call, including the retry, so later image callbacks reach a handler
        // carrying the current image URL.
        handler = new ShareActivityHandler(this, context, shareChannel, title, content, jumpUrl, imageUrl, reportType, reportMore, requestId, shareType);
        ///////////////// 从线上加载图片////////////////////
        if (!TextUtils.isEmpty(imageUrl) && shareChannel.isAvailable()) {
            //先通过图片加载库加载图片，加载完成后再执行分享
            try {
                // The callback only posts messages to handler; the share itself happens later in
                // doShare.
                ImageLoadListener imageCallback = new ShareActivityImageCallback(this);
                ImageRequestBuilder2.fromUri(Uri.parse(imageUrl))
                        .setLoadListener(imageCallback).setListener(new FrescoFetcher())
                        .setDecodeOptions(
                                ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build())
                        .build().start();
            } catch (Exception e) {
                // Failing to even start the request ends the share immediately, with no app-logo
                // retry.
                finishAndNotify();

                logger.error("WdImageFetch", e);
                ShareUtil.makeToast(this, "下载图片失败，请再试一下", Toast.LENGTH_SHORT).show();
            }
            // Returning here leaves the activity open until the handler receives a message.
            return;
        }
        // Reached when the URL is empty or the channel reports it is unavailable; the URL is
        // passed without a bitmap.
        doShare(context, shareChannel, title, content, jumpUrl, imageUrl, null, reportType, reportMore, requestId, shareType, "");
    }

    /**
     * Copies the fields into a ShareInfo2, with one bitmap used as both image and thumbnail; the
     * report fields go to type, reqId and shareId, and miniProgramId to miniProgramPath.
     */
    final void doShare(Context context, ShareChannel shareChannel, String title, String content, String jumpUrl, String imageUrl, Bitmap shareBitmap, String reportType, String reportMore, String requestId, int shareType, String imagePath) {
        ShareInfo2 shareInfo = new ShareInfo2();
        shareInfo.type = reportType;
        shareInfo.reqId = reportMore;
        shareInfo.shareId = requestId;
        shareInfo.title = title;
        shareInfo.description = content;
        shareInfo.jumpUrl = jumpUrl;
        shareInfo.imageUrl = imageUrl;
        shareInfo.image = shareBitmap;
        shareInfo.thumbImage = shareBitmap;
        shareInfo.imagePath = imagePath;
        shareInfo.miniProgramPath = miniProgramId;


        // The boolean from share is not used; whether to close below depends only on the channel
        // number and listener.
        shareChannel.share(context, shareInfo, shareType);

        String shareModel = shareInfo.toString();
        Log.e("shareInfo", "" + shareModel);

        //QQ、QQ空间分享结果是通过onActivityResult进行回调的
        if (null != listener && (shareType == 5 || shareType == 3 || shareType == 4)) {
            //ignore
        } else {
            // All other cases finish right after handing off, e.g. channel 1, or channel 5 with no
            // listener.
            finishAndNotify();
        }
    }

    public void finishAndNotify() {
        // finish() only schedules closing, so the listener below runs while the activity still
        // exists.
        finish();
        if (null != finishListener) {
            finishListener.onFinish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when QqSharer holds a Tencent API object; the listener given
        // here receives the Tencent SDK callbacks.
        if (QqSharer.tencentApi != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new ShareActivityTencentListener(this));
        }
    }
}
