/*
 * Performs a Weibo share: reads share fields from the intent, downloads the image through the
 * image library when a URL is given, records a click event, then builds a single- or multi-message
 * request and hands it to the Weibo client. The image callback posts to SinaEntryHandler, which
 * calls prepareShare or finishes on error. Weibo's reply reaches onResponse through the first
 * intent or onNewIntent, and onResponse reports to the ShareListener taken from ShareUtil and
 * closes the activity.
 */
package com.qualator.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenvolin.lib.log.LogConfig;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.jalnelix.android.lib.ut.WDUT;
import com.qualator.share.R;
import com.qualator.share.ShareInfo2;
import com.qualator.share.channel.ShareListener;
import com.qualator.share.util.ShareUtil;
import com.qualator.wdimage.imagelib.fetch.FrescoFetcher;
import com.qualator.wdimage.imagelib.fetch.ImageRequestBuilder2;
import com.qualator.wdimage.imagelib.load.listener.ImageLoadListener;

import java.util.HashMap;
import java.util.Map;

public class SinaEntryActivity extends Activity implements IWeiboHandler.Response {
    /**
     * Created in handleIntent and again in onNewIntent if absent; sendToWeibo expects it to be
     * non-null.
     */
    private IWeiboShareAPI weiboApi;
    private TagLogger logger = LoggerFactory.getLogger("SinaEntryActivity");

    /**
     * Built by prepareShare and read by reportShare and sendToWeibo, so those run only after it is
     * set.
     */
    private ShareInfo2 shareInfo;
    /**
     * Taken once from ShareUtil.shareParams, which is then cleared; onResponse reports to it.
     */
    private ShareListener listener;
    /**
     * Set in fetchImageAndShare before the image request starts, because SinaEntryImageCallback
     * posts to it.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can arrive before the API exists, so it is created on demand before the
        // intent goes to the SDK.
        if (weiboApi == null) {
            weiboApi = WeiboShareSDK.createWeiboAPI(this, ShareUtil.appDescription);
        }
        // The SDK calls onResponse on this activity when the intent holds a Weibo reply.
        weiboApi.handleWeiboResponse(intent, this);
    }

    private void handleIntent() {
        try {
            if (null == getIntent()) {
                finish();
            } else {
                weiboApi = WeiboShareSDK.createWeiboAPI(this, ShareUtil.appDescription);
                // The same intent is first offered to the SDK in case it carries a Weibo response,
                // then read for share fields.
                weiboApi.handleWeiboResponse(getIntent(), this);
                Intent intent = getIntent();

                String title = intent.getStringExtra("title");//分享标题
                String content = intent.getStringExtra("content");//分享内容
                String jumpUrl = intent.getStringExtra("jump_url");//分享链接
                String imageUrl = intent.getStringExtra("image_url");//分享图片链接
                String reportType = intent.getStringExtra("reportType");//统计信息
                String reportMore = intent.getStringExtra("reportMore");
                String requestId = intent.getStringExtra("requestID");//统计信息

                // Clearing the static value gives the listener to this activity only.
                listener = ShareUtil.shareParams;
                ShareUtil.shareParams = null;

                fetchImageAndShare(imageUrl, title, content, jumpUrl, reportType, reportMore, requestId);
            }
        } catch (Exception e) {
        }
    }

    private void fetchImageAndShare(String imageUrl, String title, String content, String jumpUrl, String reportType, String reportMore, String requestId) {
        // There is no app-logo fallback here: an empty URL shares without a bitmap, and a failed
        // load ends the activity.
        handler = new SinaEntryHandler(this, title, content, jumpUrl, imageUrl, reportType, reportMore, requestId);
        ///////////////// 从线上加载图片////////////////////

        if (!TextUtils.isEmpty(imageUrl)) {
            //先通过图片加载库加载图片，加载完成后再执行分享
            try {
                ImageLoadListener imageCallback = new SinaEntryImageCallback(this);
                ImageRequestBuilder2.fromUri(Uri.parse(imageUrl))
                        .setLoadListener(imageCallback)
                        .setListener(new FrescoFetcher())
                        .build().start();
            } catch (Exception e) {
                // If the request cannot even be built, the activity closes and shows a toast.
                finish();
                ShareUtil.makeToast(this, "下载图片失败，请再试一下", Toast.LENGTH_SHORT).show();
            }
        } else {
            prepareShare(title, content, jumpUrl, imageUrl, null, reportType, reportMore, requestId);
        }
    }

    /**
     * Called directly when there is no image URL, or by SinaEntryHandler with the loaded bitmap;
     * the same bitmap serves as image and thumbnail, and the click event is recorded before the
     * request is sent.
     */
    final void prepareShare(String title, String content, String jumpUrl, String imageUrl, Bitmap bitmap, String reportType, String reportMore, String requestId) {
        shareInfo = new ShareInfo2();
        shareInfo.type = reportType;
        shareInfo.reqId = reportMore;
        shareInfo.shareId = requestId;
        shareInfo.title = title;
        shareInfo.description = content;
        shareInfo.jumpUrl = jumpUrl;
        shareInfo.imageUrl = imageUrl;
        shareInfo.image = bitmap;
        shareInfo.thumbImage = bitmap;

        // The full model is logged only when LogConfig enables logging.
        if (LogConfig.isEnabled()) {
            String shareModel = shareInfo.toString();
            Log.e("shareInfo", "" + shareModel);
        }

        reportShare();
        // The result of sendToWeibo is not checked, and the activity is not finished here.
        sendToWeibo();
    }

    /**
     * 调起微博客户端，进入微博应用，并执行微博分享
     */
    private boolean sendToWeibo() {
        // Returns false after a toast when the Weibo app is missing or lacks API support;
        // otherwise returns what sendRequest reports.
        boolean result = false;

        if (!weiboApi.isWeiboAppInstalled()) {
            ShareUtil.makeToast(SinaEntryActivity.this, "你还没有安装微博，安装后再来分享吧！", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!weiboApi.isWeiboAppSupportAPI()) {
            ShareUtil.makeToast(SinaEntryActivity.this, "您的微博客户端版本过低，请升级到最新版本!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The app is registered with the client before any request is sent.
        weiboApi.registerApp();

        String wbtitle = shareInfo.title;
        String wbcontent = shareInfo.description;

        // Title is cut to 512 characters and description to 1024, e.g. a 600-character title keeps
        // its first 512.
        if (wbtitle != null
                && wbtitle.length() > 512)
            wbtitle = wbtitle.substring(0, 512);
        if (wbcontent != null
                && wbcontent.length() > 1024)
            wbcontent = wbcontent.substring(0, 1024);

        WebpageObject mediaObject = new WebpageObject();
        mediaObject.title = wbtitle;
        mediaObject.description = wbcontent;
        // A fresh GUID identifies each webpage object.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.actionUrl = shareInfo.jumpUrl;
        Bitmap thumbBmp = shareInfo.thumbImage;

        // Without a thumbnail the share_icon_sina drawable is used as a BitmapDrawable; otherwise
        // images wider than 200 px are scaled to 200 px wide, e.g. 800 px becomes 200 px while 150
        // px is kept.
        if (thumbBmp == null) {
            int wdSharePlaceholder = R.drawable.share_icon_sina;
            thumbBmp = ((BitmapDrawable) getResources().getDrawable(wdSharePlaceholder)).getBitmap();
        } else {
            int shareImageWidth = 200;
            if (thumbBmp.getWidth() > shareImageWidth) {
                thumbBmp = ShareUtil.scaleBitmap(thumbBmp, shareImageWidth);
            }
        }

        // The thumbnail bytes come from ShareUtil.compressBitmapToSize with a limit of 16.0.
        mediaObject.thumbData = ShareUtil.compressBitmapToSize(thumbBmp, 16.0);

        BaseRequest mObject;
        // A multi-message request is used only when the client's API level is at least 10351 and a
        // full image exists; otherwise a single webpage message is sent.
        int REQ_SDK_MULTI_MSG = 10351;
        if (weiboApi.getWeiboAppSupportAPI() >= REQ_SDK_MULTI_MSG && shareInfo.image != null) {
            // 多媒体消息分享
            // 1. 初始化微博的分享消息
            WeiboMultiMessage multiMessage = new WeiboMultiMessage();
            // Text is attached only when the possibly shortened description is non-empty; null or
            // "" is skipped.
            if (!TextUtils.isEmpty(wbcontent)) {
                TextObject textObject = new TextObject();
                textObject.text = wbcontent;
                multiMessage.textObject = textObject;
            }
            if (shareInfo.image != null) {
                // Width is capped at 640 and the bitmap always goes through scaleBitmap, e.g. 1000
                // px wide gives 640 and 300 px stays 300.
                int MAX_IMAGE_WIDTH = 640;
                int imageWidth = shareInfo.image.getWidth();
                if (imageWidth > MAX_IMAGE_WIDTH) {
                    imageWidth = MAX_IMAGE_WIDTH;
                }
                Bitmap imageBitmap = ShareUtil.scaleBitmap(shareInfo.image, imageWidth);
                ImageObject imagObj = new ImageObject();
                imagObj.setImageObject(imageBitmap);
                multiMessage.imageObject = imagObj;
            }
            multiMessage.mediaObject = mediaObject;

            // 2. 初始化从第三方到微博的消息请求
            SendMultiMessageToWeiboRequest multiTransmitRequest = new SendMultiMessageToWeiboRequest();
            //用transaction唯一标识一个请求
            multiTransmitRequest.transaction = String.valueOf(System.currentTimeMillis());
            multiTransmitRequest.multiMessage = multiMessage;
            mObject = multiTransmitRequest;
        } else {
            // 单媒体消息分享
            // 1. 初始化微博的分享消息
            WeiboMessage weiboMessage = new WeiboMessage();
            weiboMessage.mediaObject = mediaObject;
            // 2. 初始化从第三方到微博的消息请求
            SendMessageToWeiboRequest webpageTransmitRequest = new SendMessageToWeiboRequest();
            //用transaction唯一标识一个请求
            webpageTransmitRequest.transaction = String.valueOf(System.currentTimeMillis());
            webpageTransmitRequest.message = weiboMessage;
            mObject = webpageTransmitRequest;
        }
        // 3. 发送请求消息到微博，唤起微博分享界面
        result = weiboApi.sendRequest(SinaEntryActivity.this, mObject);

        return result;
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        if (null != baseResp) {
            // Codes 0, 1 and 2 map to success, cancel and failure; each reports to the listener
            // when set and closes the activity, while any other code leaves it open with no
            // callback.
            switch (baseResp.errCode) {
                case 0:
                    if (null != listener) {
                        listener.onSuccess();
                    }
                    finish();
                    break;
                case 1:
                    if (null != listener) {
                        listener.onCancel();
                    }
                    finish();
                    break;
                case 2:
                    if (null != listener) {
                        listener.onFail();
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void reportShare() {
        // The event is sent only when ShareUtil.forceLandscape is set or appFlavor equals
        // "wdbuyer"; a null appFlavor throws, which the catch logs at debug level.
        try {
            //通过埋点
            if (ShareUtil.forceLandscape || ShareUtil.appFlavor.equals("wdbuyer")) {

                // Carries share id, source type and the Weibo channel under keys supplied by
                // ShareUtil, committed under ShareUtil.sharePrefsName.
                Map<String, String> params = new HashMap();
                params.put(ShareUtil.extraId, shareInfo.shareId);
                params.put(ShareUtil.extraFrom, shareInfo.type);
                params.put(ShareUtil.extraChannel, ShareUtil.channelWeibo);
                WDUT.commitClickEvent(ShareUtil.sharePrefsName, params);
            }
        } catch (Exception e) {
            logger.debug("not init app reporter" + e.toString());
        }

        // Debug logging of the share model is also gated by LogConfig.
        if (LogConfig.isEnabled()) {
            logger.debug("share to " + ShareUtil.channelWeibo + "." + shareInfo.toString());
        }
    }

}
