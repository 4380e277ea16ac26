/*
 * Holds the WeChat sending logic for its subclasses, which supply only the scene. sendToWeChat
 * checks that WeChat is installed and, for the timeline, new enough; it then registers the app id,
 * builds one media message and hands it to sendRequest, which fixes up the text and sends it. The
 * message kind is chosen in order: a mini program when a mini program path is set, otherwise a web
 * page (or a video in test mode) when a jump URL is set, otherwise an image. fillThumbnail
 * attaches a thumbnail taken from the share info or from a cached file.
 */
package com.qualator.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.qualator.share.channel.ShareListener;
import com.qualator.share.util.ShareStorage;
import com.qualator.share.util.ShareUtil;

import java.io.File;

public abstract class WeChatShareChannel extends AbsSharer {

    /**
     * Copied from ShareUtil.appId when the class initializes; it is used both to create the API
     * and to register the app.
     */
    public static final String APP_ID = ShareUtil.appId;

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Created with each instance on the constructing thread, which therefore needs a Looper.
     */
    public Handler handler = new ChannelHandler(this);


    private ShareListener listener;

    @Override
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }


    /**
     * Returns false only when WeChat is missing or too old for the timeline; once a request is
     * sent it returns true, whatever value sendReq returns.
     */
    protected boolean sendToWeChat(Context context, ShareInfo2 shareParms, int scene) {
        boolean result = false;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        if (!api.isWXAppInstalled()) {
            ShareUtil.makeToast(context, "你还没有安装微信，安装后再来分享吧！", Toast.LENGTH_SHORT).show();
            return result;
        }
        if (scene == SendMessageToWX.Req.WXSceneTimeline) {
            // Clients that report a supported API level below 0x21020001 get a toast and a false
            // result.
            boolean timelineSupported = api.getWXAppSupportAPI() >= 0x21020001;
            if (!timelineSupported) {
                ShareUtil.makeToast(context.getApplicationContext(), "微信版本过低，分享不到朋友圈", Toast.LENGTH_SHORT).show();
                return result;
            }
        }

        // The app id is registered only after both checks pass.
        api.registerApp(APP_ID);
        WXMediaMessage message;
        // A non-empty mini program path takes priority over the jump URL; the jump URL still goes
        // into the object's webpageUrl.
        if (!TextUtils.isEmpty(shareParms.miniProgramPath)) {
            WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
            wxMiniProgramObject.webpageUrl = shareParms.jumpUrl;
            wxMiniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            wxMiniProgramObject.path = shareParms.miniProgramPath;            // 小程序页面路径
            message = new WXMediaMessage(wxMiniProgramObject);
            message.title = shareParms.title;
            message.description = shareParms.description;
            fillThumbnail(message, shareParms);
            sendRequest(message, shareParms, scene, api);
        } else if (!TextUtils.isEmpty(shareParms.jumpUrl)) {
            // Test mode is one-shot: it is cleared here, so only the next URL share goes out as a
            // video object and later ones go out as web pages.
            if (ShareUtil.isTestMode) {
                ShareUtil.isTestMode = false;
                WXVideoObject obj = new WXVideoObject();
                obj.videoUrl = shareParms.jumpUrl;
                message = new WXMediaMessage(obj);
            } else {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = shareParms.jumpUrl;
                message = new WXMediaMessage(webpageObject);
            }
            message.title = shareParms.title;
            message.description = shareParms.description;
            fillThumbnail(message, shareParms);
            sendRequest(message, shareParms, scene, api);
        } else {
            // The image source is picked in order: the in-memory image, compressed with 10240.0 as
            // the size argument; else imageUrl; else imagePath.
            WXImageObject wxImageObject = new WXImageObject();
            if (shareParms.image != null) {
                wxImageObject.imageData = ShareUtil.compressBitmapToSize(shareParms.image, 10240.0);
            } else {
                if (!TextUtils.isEmpty(shareParms.imageUrl)) {
                    wxImageObject.imagePath = shareParms.imageUrl;
                } else {
                    wxImageObject.imagePath = shareParms.imagePath;
                }
            }
            message = new WXMediaMessage();
            message.mediaObject = wxImageObject;
            message.title = shareParms.title;
            message.description = shareParms.description;
            fillThumbnail(message, shareParms);
            sendRequest(message, shareParms, scene, api);
        }
        result = true;

        return result;
    }

    /**
     * Any exception is ignored, so the message is sent with whatever thumbData was set so far,
     * possibly none.
     */
    private void fillThumbnail(WXMediaMessage message, ShareInfo2 shareParms) {
        Bitmap bitmap = null;
        Bitmap thumb = shareParms.thumbImage;
        try {
            if (thumb != null) {
                // A supplied thumbnail is scaled to 150x150 regardless of its aspect ratio and
                // first encoded as JPEG.
                bitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                message.thumbData = ShareUtil.bitmapToJpegBytes(bitmap);
                // The check uses the raw pixel bytes, not the JPEG. A 150x150 ARGB_8888 bitmap is
                // 150*150*4 = 90000 bytes, about 87.9 KB, which is over 32, so it is recompressed
                // with 150.0.
                double kb = bitmap.getByteCount() / 1024.0;
                if (kb > 32) {
                    message.thumbData = ShareUtil.compressBitmapToSize(bitmap, 150.0);
                }
            } else {
                // Without a thumbnail, ShareUtil.loadBitmapIfExists reads from the shareModule
                // directory under the cache dir, keyed by ShareUtil.appFlavor, and the result is
                // compressed with 32.0.
                thumb = ShareUtil.loadBitmapIfExists(ShareStorage.getCacheDir() + File.separator + "shareModule", ShareUtil.appFlavor);
                message.thumbData = ShareUtil.compressBitmapToSize(thumb, 32.0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Edits made after req.message is assigned still reach the request, because both refer to the
     * same message object.
     */
    private void sendRequest(WXMediaMessage message, ShareInfo2 shareParms, int scene, IWXAPI api) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        // The share type string is used as the request transaction.
        req.transaction = shareParms.type;
        req.message = message;
        req.scene = scene;
        // For the timeline, unless the flavor is brand or tuwen, a non-empty description replaces
        // the title and is then emptied: title "A" with description "B" is sent as title "B".
        if (scene == SendMessageToWX.Req.WXSceneTimeline) {
            if (!TextUtils.isEmpty(message.description)
                    && !TextUtils.equals("brand", ShareUtil.appFlavor)
                    && !TextUtils.equals("tuwen", ShareUtil.appFlavor)) {
                message.title = message.description;
                message.description = "";
            }
        }
        // Trimming runs after the timeline swap, so a description moved into the title is held to
        // the 512-character title limit.
        if (message.title != null && message.title.length() > 512) {
            message.title = message.title.substring(0, 512);
        }
        if (message.description != null && message.description.length() > 1024) {
            message.description = message.description.substring(0, 1024);
        }
        api.sendReq(req);
        // Clears the bitmap ShareLauncher may have stored, so the next share does not reuse it.
        ShareUtil.shareBitmap = null;
    }
}
