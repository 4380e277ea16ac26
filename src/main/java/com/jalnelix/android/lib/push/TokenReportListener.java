/*
 * Reports push tokens to the server when the push library supplies them. reportTokens turns each
 * token into a request entry, uploads the list, and caches it so it can be re-uploaded on login.
 * TokenResultHandler passes the upload outcome back to the library.
 */
package com.jalnelix.android.lib.push;

import android.content.Context;

import com.fenvolin.lib.push.PushRouter;
import com.fenvolin.lib.push.PushToken;
import com.fenvolin.lib.push.PushTokenCallback;
import com.fenvolin.lib.push.PushTokenReporter;
import com.jalnelix.android.lib.push.vap.api.PushApi;
import com.jalnelix.android.lib.push.vap.api.model.PushTokenRequest;
import com.qualator.network.vap.core.VapCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TokenReportListener implements PushTokenReporter {

    final Context context;

    TokenReportListener(Context context) {
        this.context = context;
    }

    @Override
    public void reportTokens(List<PushToken> pushTokens, final PushTokenCallback callback, Map<String, String> switchMap) {
        PushTokenRequest pushTokenRequest = new PushTokenRequest();
        List<PushTokenRequest.PushType> pushTypeList = new ArrayList<>();
        // Each entry gets the raw token, the numeric channel code, and a status of 1 if that
        // channel is enabled for this context, otherwise 0. An empty token list uploads an empty
        // list.
        for (PushToken pushToken : pushTokens) {
            PushTokenRequest.PushType pushType = new PushTokenRequest.PushType();
            pushType.setToken(pushToken.token);
            pushType.setPushType(PushService.toPushTypeCode(pushToken.pushType));
            pushType.setPushStatus(Integer.parseInt(PushRouter.isPushEnabled(context, pushToken.pushType) ? "1" : "0"));
            pushTypeList.add(pushType);
        }
        pushTokenRequest.setPushTypes(pushTypeList);
        VapCore.getInstance().createService(PushApi.class).uploadPushToken(pushTokenRequest, new TokenResultHandler(this, callback));
        // The cache is updated right after the upload is issued, whether or not the upload later
        // succeeds.
        PushTokenCache.setTokens(pushTypeList);
    }
}
