package com.jalnelix.android.lib.ut.bean;

import android.text.TextUtils;

import com.jalnelix.android.lib.ut.UserInfoCache;
import com.jalnelix.android.lib.ut.util.DeviceInfo;
import com.jalnelix.android.lib.ut.util.IntOrderComparator;
import com.jalnelix.android.lib.ut.util.SortedStringMap;

public class LogRecord implements Comparable {
    public String pageName = "";
    public String pageId = "";
    public String eventCode = "";
    public String eventLabel = "";
    public String eventValue = "";
    public String eventSource = "";
    public String logType = "";
    public String sessionId = "";
    public int priority;
    public String referrer = "";
    public String pageUrl = "";
    public String deviceToken = "";
    public String networkType = "";
    public String netState = "";
    public String orientation = "";
    public String memory = "";
    public String storage = "";
    public String battery = "";
    public String sceneId = "";
    public String sdkTag = "";
    public String extra = "";

    public String encode() {
        SortedStringMap params = DeviceInfo.getParams();
        String userId = UserInfoCache.getUserId();
        String appVersion = params.get("app_version");
        appVersion = TextUtils.isEmpty(userId) ? appVersion : appVersion + userId;
        StringBuilder sb = new StringBuilder();
        sb.append(params.get("protocol_version"))
                .append("\u0001").append(sessionId)
                .append("\u0001").append(params.get("imei"))
                .append("\u0001").append(params.get("imsi"))
                .append("\u0001").append(params.get("brand"))
                .append("\u0001").append(params.get("cpu"))
                .append("\u0001").append(params.get("device_id"))
                .append("\u0001").append(params.get("device_model"))
                .append("\u0001").append(params.get("resolution"))
                .append("\u0001").append(params.get("carrier"))
                .append("\u0001").append(pageName)
                .append("\u0001").append(pageId)
                .append("\u0001").append(params.get("channel"))
                .append("\u0001").append(params.get("app_key"))
                .append("\u0001").append(appVersion)
                .append("\u0001").append(deviceToken)
                .append("\u0001").append(params.get("language"))
                .append("\u0001").append(params.get("os"))
                .append("\u0001").append(params.get("os_version"))
                .append("\u0001").append(params.get("sdk_type"))
                .append("\u0001").append(params.get("sdk_version"))
                .append("\u0001").append(extra)
                .append("\u0001").append(networkType)
                .append("\u0001").append(netState)
                .append("\u0001").append(orientation)
                .append("\u0001").append(memory)
                .append("\u0001").append(storage)
                .append("\u0001").append(battery)
                .append("\u0001").append(referrer)
                .append("\u0001").append(sceneId)
                .append("\u0001").append(sdkTag)
                .append("\u0001").append(params.get("cuid"))
                .append("\u0001").append(params.get("suid"))
                .append("\u0001").append(logType)
                .append("\u0001").append(pageUrl)
                .append("\u0001").append(priority)
                .append("\u0001").append(eventCode)
                .append("\u0001").append(eventLabel)
                .append("\u0001").append(eventValue)
                .append("\u0001").append(eventSource);
        return sb.toString().replaceAll("[\n\r]", "");
    }

    @Override
    public int compareTo(Object other) {
        return compareLevel((LogRecord) other);
    }

    public int compareLevel(LogRecord other) {
        return IntOrderComparator.compareOrder(priority, other.priority);
    }
}
