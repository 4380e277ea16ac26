/*
 * Holds one device identity record and converts it to and from a JSON string, the form in which
 * KdEntityManager stores it. isComplete decides whether a record may be cached or still needs
 * work, and its answer depends on DeviceUtils.debugMode.
 */
package com.fenvolin.lib.identity;

import android.text.TextUtils;

import com.fenvolin.lib.network.Logger2;

import org.json.JSONObject;

public class KdEntity {

    public String cuid;
    public String suid;
    public String suidDebug;
    public String imei;
    public String mac;
    public String machineName;

    /**
     * Debug mode requires suidDebug and ignores suid; normal mode requires suid and ignores
     * suidDebug. cuid, imei, mac and machineName are required in both modes.
     */
    public boolean isComplete() {
        return (!DeviceUtils.debugMode || !TextUtils.isEmpty(suidDebug))
                && (DeviceUtils.debugMode || !TextUtils.isEmpty(suid))
                && !TextUtils.isEmpty(cuid)
                && !TextUtils.isEmpty(imei)
                && !TextUtils.isEmpty(mac)
                && !TextUtils.isEmpty(machineName);
    }

    /**
     * Returns an empty string if building the JSON throws, which saveEntity treats as nothing to
     * save.
     */
    public String toJson() {

        String jsonStr = "";
        try {
            JSONObject json = new JSONObject();
            json.put("cuid", cuid);
            json.put("suid", suid);
            json.put("suid_debug", suidDebug);
            json.put("imei", imei);
            json.put("mac", mac);
            json.put("machineName", machineName);
            jsonStr = json.toString();
        } catch (Exception e) {
            Logger2.error("to json error", e);
        }
        return jsonStr;
    }

    /**
     * Returns null for empty input. Otherwise it returns an entity even when parsing fails, with
     * fields left null, while keys missing from valid JSON become empty strings through optString.
     */
    public static KdEntity fromJson(String result) {
        KdEntity entity = null;
        if (!TextUtils.isEmpty(result)) {
            entity = new KdEntity();

            try {
                JSONObject json = new JSONObject(result);
                entity.cuid = json.optString("cuid");
                entity.suid = json.optString("suid");
                entity.suidDebug = json.optString("suid_debug");
                entity.imei = json.optString("imei");
                entity.mac = json.optString("mac");
                entity.machineName = json.optString("machineName");

            } catch (Exception e) {
                Logger2.error("parseKDEntity error", e);
            }

        }
        return entity;
    }

}
