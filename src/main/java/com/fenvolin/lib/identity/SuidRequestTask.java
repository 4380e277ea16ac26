/*
 * Runs on the BackgroundExecutor thread and asks the server for a suid when the current entity
 * still lacks one for the active mode. It posts a body holding the current time through HttpUtil.
 * It passes the entity it read to SuidResponseHandler, which fills in that same object.
 */
package com.fenvolin.lib.identity;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.network.HttpUtil;

import java.util.HashMap;
import java.util.Map;

final class SuidRequestTask implements Runnable {
    final Context context;
    final KdEntityManager.Callback callback;

    SuidRequestTask(Context context, KdEntityManager.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Rechecked here because a task queued earlier may already have stored a suid.
        KdEntity entity = KdEntityManager.getKdEntity(context);
        if (entity == null ||
                TextUtils.isEmpty(DeviceUtils.debugMode ? entity.suidDebug : entity.suid)) {

            ApiRequest request = new ApiRequest(context.getApplicationContext(), StatsAgent.ApiUrls.SUID_URL);
            Map<String, String> param = new HashMap<String, String>();
            param.put("proxy_timestamp", String.valueOf(System.currentTimeMillis()));
            request.setBody(param);
            request.setRequestType(1);
            HttpUtil.execute(request, new SuidResponseHandler(SuidRequestTask.this, entity));
        }
    }
}
