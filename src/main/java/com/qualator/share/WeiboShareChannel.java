/*
 * Shares a web page to Weibo through the Weibo SDK. doShare checks that the client is installed
 * and supports the API, registers, trims the text and builds a web page object with a thumbnail.
 * It then sends either a multi-part message of text, image and page, or a single page message. The
 * context passed in is kept in a field and must be an Activity.
 */
package com.qualator.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.qualator.share.channel.ShareListener;
import com.qualator.share.util.ShareUtil;

public class WeiboShareChannel extends AbsSharer {
    
    /**
     * Read from ShareUtil.appDescription when the class loads and passed to createWeiboAPI as the
     * app key.
     */
    private static final String appKey = ShareUtil.appDescription;
    /**
     * Holds the context of the latest doShare call.
     */
    Context context;
    private ShareListener listener;

    @Override
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public String getChannelName() {
        return ShareUtil.channelWeibo;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    protected boolean doShare(Context context, ShareInfo2 shareParms) {
        boolean result = false;
        this.context = context;
        com.sina.weibo.sdk.b.f.a();
        com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboApi = WeiboShareSDK.createWeiboAPI(context, appKey);

        // Both failure branches show a toast and return false without sending anything.
        if (!weiboApi.isWeiboAppInstalled()) {
            ShareUtil.makeToast(context, "你还没有安装微博，安装后再来分享吧！", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (!weiboApi.isWeiboAppSupportAPI()) {
            ShareUtil.makeToast(context, "您的微博客户端版本过低，请升级到最新版本!", Toast.LENGTH_SHORT).show();
            result = false;
        } else {
            weiboApi.registerApp();
            String title = shareParms.title;
            String description = shareParms.description;
            com.sina.weibo.sdk.api.share.BaseRequest request;
            // Same limits as the WeChat path: 512 characters for the title and 1024 for the
            // description; null values pass through unchanged.
            if (title != null && title.length() > 512) {
                title = title.substring(0, 512);
            }
            if (description != null && description.length() > 1024) {
                description = description.substring(0, 1024);
            }
            WebpageObject webpageObject = new WebpageObject();
            webpageObject.title = title;
            webpageObject.description = description;
            // A fresh GUID identifies each web page object.
            webpageObject.identify = com.sina.weibo.sdk.utils.Utility.generateGUID();
            webpageObject.actionUrl = shareParms.jumpUrl;

            Bitmap thumb = shareParms.thumbImage;
            if (thumb == null) {
                // With no thumbnail, the bundled share_icon_sina drawable is used; the cast
                // requires that resource to load as a BitmapDrawable.
                BitmapDrawable bitmapLogo = (BitmapDrawable) context.getResources().getDrawable(R.drawable.share_icon_sina);
                thumb = bitmapLogo.getBitmap();
            } else {
                int w = thumb.getWidth();
                // Thumbnails wider than 200 px go through ShareUtil.scaleBitmap with 200; narrower
                // ones are used as given.
                if (w > 200) {
                    thumb = ShareUtil.scaleBitmap(thumb, 200);
                }
            }
            // The thumbnail is compressed with 16.0, whichever source was chosen.
            webpageObject.thumbData = ShareUtil.compressBitmapToSize(thumb, 16.0);

            // The multi-part request is used only when weiboApi.getWeiboAppSupportAPI() is at least
            // 10351 and a full image exists; otherwise a single webpage request is sent.
            if (weiboApi.getWeiboAppSupportAPI() >= 10351 && shareParms.image != null) {
                com.sina.weibo.sdk.api.WeiboMultiMessage message = new com.sina.weibo.sdk.api.WeiboMultiMessage();
                // The trimmed description becomes the text part only when it is non-empty.
                if (!TextUtils.isEmpty(description)) {
                    TextObject textObject = new TextObject();
                    textObject.text = description;
                    message.textObject = textObject;
                }

                if (shareParms.image != null) {
                    Bitmap bitmap = shareParms.image;
                    int width = bitmap.getWidth();
                    // scaleBitmap is called with the smaller of the width and 640: a width of 1080
                    // gives 640, while 480 stays 480.
                    if (width > 640) {
                        width = 640;
                    }
                    bitmap = ShareUtil.scaleBitmap(bitmap, width);

                    ImageObject imageObject = new ImageObject();
                    imageObject.setImageObject(bitmap);
                    message.imageObject = imageObject;
                }
                message.mediaObject = webpageObject;
                com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest multiRequest = new com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest();
                request = multiRequest;
                // Both request kinds use the current time in milliseconds as the transaction.
                multiRequest.transaction = String.valueOf(System.currentTimeMillis());
                multiRequest.multiMessage = message;
            } else {
                com.sina.weibo.sdk.api.WeiboMessage message = new com.sina.weibo.sdk.api.WeiboMessage();
                message.mediaObject = webpageObject;
                com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest singleRequest = new com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest();
                request = singleRequest;
                singleRequest.transaction = String.valueOf(System.currentTimeMillis());
                singleRequest.message = message;
            }

            // The context is cast to Activity here, so doShare requires an Activity context; the
            // SDK's return value becomes the result.
            result = weiboApi.sendRequest((Activity) context, request);
        }
        return result;
    }
}
