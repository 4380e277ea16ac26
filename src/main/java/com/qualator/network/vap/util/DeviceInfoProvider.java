/*
 * Builds one map of screen, hardware, identifier, app and channel values from DeviceUtil and keeps
 * it in a static cache, so later calls return the same map without asking system services again.
 * An unlocked check skips the lock once the map is filled; otherwise it is built under cacheLock
 * after a second check, so callers racing on the first call build it once. The context passed to
 * later calls is ignored while the cache is non-empty. The channel entry is added only when
 * VapCore supplies both a ChannelProvider and a ChannelAdaptee.
 */
package com.qualator.network.vap.util;

import android.content.Context;

import com.jalnelix.android.lib.adaptee.ChannelAdaptee;
import com.jalnelix.android.lib.adaptee.ChannelProvider;
import com.qualator.network.vap.core.VapCore;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoProvider {
    /**
     * Starts empty rather than null, and an empty map counts as not cached, so assigning a filled
     * map is what marks the cache ready.
     */
    private static Map<String, String> cachedInfo = new HashMap<String, String>();
    private static final Object cacheLock = new Object();
    
    public static Map<String, String> getDeviceInfo(Context context) {
        if (cachedInfo == null || cachedInfo.size() == 0) {
            synchronized (cacheLock) {
                // Checked again under the lock because another thread may have filled the cache
                // while this one waited.
                if (cachedInfo == null || cachedInfo.size() == 0) {
                    // Filled as a local map and assigned to the shared field only when complete.
                    Map<String, String> deviceInfo = new HashMap<String, String>();
                    // Keys such as w, h and mid are the names consumers see; each value is
                    // whatever DeviceUtil returns, which can be null or an empty string.
                    deviceInfo.put("w", DeviceUtil.getScreenWidth(context));
                    deviceInfo.put("h", DeviceUtil.getScreenHeight(context));
                    deviceInfo.put("dpi", DeviceUtil.getDpi(context));
                    deviceInfo.put("mac", DeviceUtil.getMacAddress(context));
                    deviceInfo.put("imei", DeviceUtil.getImei(context));
                    deviceInfo.put("imsi", DeviceUtil.getImsi(context));
                    deviceInfo.put("serial_no", DeviceUtil.getSerialNo());
                    deviceInfo.put("android_id", DeviceUtil.getAndroidId(context));
                    deviceInfo.put("platform", DeviceUtil.getPlatform());
                    deviceInfo.put("os", DeviceUtil.getOsVersion());
                    deviceInfo.put("brand", DeviceUtil.getBrand());
                    deviceInfo.put("mid", DeviceUtil.getModel());
                    deviceInfo.put("build", DeviceUtil.getBuildNumber(context));
                    deviceInfo.put("appid", DeviceUtil.getAppId(context));
                    deviceInfo.put("version", DeviceUtil.getAppVersion(context));
                    deviceInfo.put("openudid", DeviceUtil.getDeviceId(context));
                    // Channel is optional: with no provider or no adaptee the map simply has no
                    // channel key.
                    ChannelProvider channelProvider = VapCore.getInstance().getAdaptee();
                    if (channelProvider != null) {
                        ChannelAdaptee adaptee = channelProvider.getChannelAdaptee();
                        if (adaptee != null) {
                            deviceInfo.put("channel", adaptee.getChannel(context));
                        }
                    }
                    cachedInfo = deviceInfo;
                }
            }
        }
        // Returns the cached map itself, so a caller that changes it changes the cache for every
        // later caller.
        return cachedInfo;
    }
}
