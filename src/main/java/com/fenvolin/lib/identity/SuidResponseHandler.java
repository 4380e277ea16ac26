/*
 * Handles the suid HTTP response for a SuidRequestTask. Errors go to the callback's onFailure. A
 * non-empty suid is written into the entity, persisted, cached when the entity is complete, and
 * passed to onSuccess.
 */
package com.fenvolin.lib.identity;

import android.text.TextUtils;

import com.fenvolin.lib.network.HttpUtil;
import com.fenvolin.lib.network.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SuidResponseHandler implements HttpUtil.ResponseCallback {
    final SuidRequestTask task;
    final KdEntity entity;

    SuidResponseHandler(SuidRequestTask task, KdEntity entity) {
        this.task = task;
        this.entity = entity;
    }

    @Override
    public void onError(HttpUtil.ResponseStatus statusLine) {

        Logger2.error("KD obtain suid error[" + statusLine.code + "-" + statusLine.description + "]");
        if (task.callback != null) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "can't get suid");
            task.callback.onFailure(map);
        }
    }

    @Override
    public void onSuccess(JSONObject result) {

        // SuidResult.fromJson always returns an object, so only an empty or missing suid stops
        // this branch; in that case neither callback method runs.
        SuidResult _result = SuidResult.fromJson(result);

        if (entity != null && _result != null && !TextUtils.isEmpty(_result.suid)) {

            Logger2.debug("KD suid onSuccess suid = " + _result.suid);
            // Goes into suidDebug or suid according to the debug mode at response time, matching
            // the field isComplete checks.
            if (DeviceUtils.debugMode) {
                entity.suidDebug = _result.suid;
            } else {
                entity.suid = _result.suid;
            }

            KdEntityManager.persistEntity(task.context, entity);

            if (entity.isComplete()) { //补齐其他项目后
                KdEntityManager.cachedEntity = entity;
            }

            if (task.callback != null) {
                task.callback.onSuccess(entity, result);
            }
        }
    }
}
