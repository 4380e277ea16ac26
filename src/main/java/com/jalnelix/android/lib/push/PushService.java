/*
 * Connects the push library to the server. init builds a config whose init, token and message
 * hooks are TagSubmitter, TokenReportListener and the caller's listener, hands the channels and
 * config to PushManager.init, and then registers the login receiver. uploadPushTypes resends
 * whatever TokenReportListener last stored in PushTokenCache. toPushTypeCode turns library push
 * types into the numeric codes the upload request carries.
 */
package com.jalnelix.android.lib.push;

import android.content.Context;

import com.fenvolin.lib.push.IPushChannel;
import com.fenvolin.lib.push.PushConfig;
import com.fenvolin.lib.push.PushConstants;
import com.fenvolin.lib.push.PushManager;
import com.jalnelix.android.lib.push.vap.api.PushApi;
import com.jalnelix.android.lib.push.vap.api.model.PushTokenRequest;
import com.qualator.network.vap.core.VapCore;

import java.util.List;

public class PushService {

    public static void init(Context context, PushStatListener pushListener, List<IPushChannel> pushChannels) {
        PushConfig.PushConfigBuilder configBuilder = new PushConfig.PushConfigBuilder();
        configBuilder.setInitListener(new TagSubmitter());
        configBuilder.setTokenReporter(new TokenReportListener(context));
        configBuilder.setMessageListener(pushListener);
        PushManager.getInstance(context).init(pushChannels, configBuilder.build());
        LoginBroadCastReceiver.registerReceivers(context);
    }

    public static void stop(Context context) {
        PushManager.getInstance(context).refreshTokens();
    }

    /**
     * Sends the cached list with a null callback, so the outcome is not observed here. Until the
     * first token report, the cache holds null.
     */
    public static void uploadPushTypes() {
        PushTokenRequest pushTokenRequest = new PushTokenRequest();
        pushTokenRequest.setPushTypes(PushTokenCache.getTokens());
        VapCore.getInstance().createService(PushApi.class).uploadPushToken(pushTokenRequest, null);
    }

    /**
     * The codes are not contiguous: no type maps to 2. Any type not listed, including null, falls
     * back to 1, the same code as GETUI.
     */
    static int toPushTypeCode(PushConstants.PushType pushType) {
        if (pushType == PushConstants.PushType.XIAOMI) { //小米
            return 0;
        } else if (pushType == PushConstants.PushType.GETUI) { //个推
            return 1;
        } else if (pushType == PushConstants.PushType.XINGE) { //信鸽
            return 3;
        } else if (pushType == PushConstants.PushType.HW) { //华为
            return 4;
        } else if (pushType == PushConstants.PushType.MZ) { //魅族
            return 5;
        }
        return 1;
    }
}
