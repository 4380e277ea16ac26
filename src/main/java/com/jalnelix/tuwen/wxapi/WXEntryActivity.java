/*
 * Receives callbacks from the WeChat SDK, turns them into app actions, and then closes itself.
 * onCreate and onNewIntent pass the incoming intent to IWXAPI.handleIntent with this activity as
 * the handler, which leads to onReq for requests from WeChat and to onResp for results of calls
 * the app made. A show-message request opens the URI in its extension object. A successful login
 * sends the auth code over a local broadcast. A successful share is tracked using static state
 * that ShareLauncher holds about the sharing screen and target.
 */
package com.jalnelix.tuwen.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;

import com.fenvolin.nav.Nav;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalnelix.login.action.BroadcastActions;
import com.jalnelix.tuwen.app.config.FeatureConfig;
import com.jalnelix.tuwen.article.bitmap.LongBitmapActivity;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;
import com.jalnelix.tuwen.column.ColumnActivity;
import com.jalnelix.tuwen.fronttags.FrontTagActivity;
import com.jalnelix.tuwen.index.MainActivity;
import com.jalnelix.tuwen.musicalbum.detail.MusicAlbumDetailActivity;
import com.jalnelix.tuwen.setting.SettingActivity;
import com.jalnelix.tuwen.share.ShareLauncher;
import com.jalnelix.tuwen.ui.activity.WebViewActivity;
import com.jalnelix.tuwen.utils.TrackUtils;

import java.lang.ref.WeakReference;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Maps SDK error codes to Chinese descriptions, filled in onCreate before the API is created.
     */
    private SparseArray<String> statusMessages = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusMessages.put(BaseResp.ErrCode.ERR_OK, "正确返回");
        statusMessages.put(BaseResp.ErrCode.ERR_SENT_FAILED, "发送失败");
        statusMessages.put(BaseResp.ErrCode.ERR_USER_CANCEL, "用户取消");
        statusMessages.put(BaseResp.ErrCode.ERR_AUTH_DENIED, "认证被否决");
        statusMessages.put(BaseResp.ErrCode.ERR_UNSUPPORT, "不支持错误");
        statusMessages.put(BaseResp.ErrCode.ERR_COMM, "一般错误");

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Passes this activity as the event handler, so the SDK's callbacks for this intent arrive
        // in onReq or onResp below.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one when the existing
        // activity is reused instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            // Requests of type 3 are accepted and dropped; any type other than 3 or 4 reaches
            // default and is ignored as well.
            case 3:
                ignoreReq();
                break;
            case 4:
                // Type 4 is handled as a ShowMessageFromWX request.
                handleShowMessage((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    private void ignoreReq() {

    }

    private void handleShowMessage(ShowMessageFromWX.Req req) {
        // The media object is cast to WXAppExtendObject, and its extInfo string is used as the
        // navigation URI before the activity finishes.
        WXAppExtendObject obj = (WXAppExtendObject) req.message.mediaObject;
        Nav.from(this).toUri(obj.extInfo);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = resp.transaction;
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResult = (SendAuth.Resp) resp;
            Log.d("TAG", "onResp: " + authResult.state + " " + authResult.url);
            // Only a successful login is broadcast; on cancel, denial or any other error nothing
            // is sent, so receivers of WE_CHAT_LOGIN_ACTION get no failure signal.
            if (authResult.errCode == BaseResp.ErrCode.ERR_OK) {
                Intent intent = new Intent(BroadcastActions.WE_CHAT_LOGIN_ACTION);
                // The auth code from WeChat travels under the extra key "code".
                intent.putExtra("code", authResult.code);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            switch (resp.errCode) {
                // Only success is tracked; failed or cancelled shares pass through the switch with
                // no action.
                case BaseResp.ErrCode.ERR_OK:
                    reportShareSuccess();
                    break;

            }
        } else {
            switch (resp.errCode) {
                default:
                    break;
            }

        }
        // Every response, whatever its type or result, ends this activity.
        finish();
    }

    private void reportShareSuccess() {
        WeakReference<Context> ref = ShareLauncher.contextRef;
        // ShareLauncher holds the sharing screen through a weak reference, so nothing is tracked
        // if that reference is null or its screen has been collected.
        if (ref != null && ref.get() != null) {
            Context context = ref.get();
            String channel = "";
            // shareType 1 maps to channel wx and 2 maps to wx_friendgrounp; any other value leaves
            // the channel as an empty string.
            if (1 == ShareLauncher.shareType) {
                channel = "wx";
            } else if (2 == ShareLauncher.shareType) {
                channel = "wx_friendgrounp";
            }
            // The event category and name depend on which screen started the share; a context of
            // any class not listed here is not tracked.
            if (context instanceof ArticleDetailActivity) {
                // An article share also refreshes the detail screen after the event is tracked.
                TrackUtils.trackEvent("detail", "share_success", channel, ShareLauncher.shareLink);
                ((ArticleDetailActivity) context).refreshDetail();
            } else if (context instanceof MusicAlbumDetailActivity) {
                TrackUtils.trackEvent("detail", "share_success", channel, ShareLauncher.shareLink);
            } else if (context instanceof LongBitmapActivity) {
                TrackUtils.trackEvent("long_pic_preview", "long_pic_preview_share_success", channel, ShareLauncher.shareLink);
            } else if (context instanceof ColumnActivity || context instanceof MainActivity) {
                // Column and main screens report the same column event.
                TrackUtils.trackEvent("column", "column_share_success", channel, ShareLauncher.shareLink);
            } else if (context instanceof SettingActivity) {
                // FeatureConfig.isInvite decides between the invite event and the recommend event
                // for shares started from settings.
                if (FeatureConfig.isInvite()) {
                    TrackUtils.trackEvent("invite", "setting_invite_share_success", channel, ShareLauncher.shareLink);
                } else {
                    TrackUtils.trackEvent("setting", "setting_recommend_share_success", channel, ShareLauncher.shareLink);
                }
            } else if (context instanceof FrontTagActivity) {
                TrackUtils.trackEvent("tag", "tag_share_success", channel, ShareLauncher.shareLink);
            } else if (context instanceof WebViewActivity) {
                TrackUtils.trackEvent("webview", "webview_share_success", channel, ShareLauncher.shareLink);
            }
        }
    }
}
