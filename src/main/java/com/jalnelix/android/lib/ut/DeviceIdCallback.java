package com.jalnelix.android.lib.ut;

import android.text.TextUtils;

import com.fenvolin.lib.identity.DeviceUtils;
import com.fenvolin.lib.identity.KdEntity;
import com.fenvolin.lib.identity.KdEntityManager;
import com.jalnelix.android.lib.ut.util.DeviceInfo;

import java.util.Map;

import org.json.JSONObject;

class DeviceIdCallback implements KdEntityManager.Callback {

    final DeviceIdInitTask owner;

    DeviceIdCallback(DeviceIdInitTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(KdEntity entity, JSONObject jsonObject) {
        // Only writes suid when the entity's suid for the current mode (the debug value under debug
        // mode) is non-empty.
        if (entity != null && !TextUtils.isEmpty(DeviceUtils.debugMode ? entity.suidDebug : entity.suid)) {
            DeviceInfo.getParams().put("suid",
                    DeviceUtils.debugMode ? entity.suidDebug : entity.suid);
        }
    }

    /**
     * Failures are ignored; params keep whatever they held.
     */
    @Override
    public void onFailure(Map<String, String> map) {

    }

}
