/*
 * Stores resolved Domain records as JSON strings in a SharedPreferences file whose name comes from
 * CoreDNS, one entry per host and network. Each key joins NetworkManager's network key with the
 * MD5 of the host. The same host cached on different networks therefore has separate entries, and
 * get, contains and remove see only the entry for the network active at the time of the call.
 * Serialization goes through the JSON converter of CoreDNS's APM adapter, and conversion failures
 * come back as null rather than as exceptions.
 */
package com.qualator.httpdns.cache.prefs;

import android.content.Context;

import com.qualator.httpdns.cache.DnsCache;
import com.qualator.httpdns.network.NetworkManager;
import com.qualator.httpdns.core.CoreDNS;
import com.qualator.httpdns.util.Logger;
import com.qualator.httpdns.util.Md5;
import com.qualator.httpdns.util.SharedPrefs;
import com.qualator.httpdns.model.Domain;

public class SharedPreferencesCache implements DnsCache {

    private Context context;

    public SharedPreferencesCache(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        this.context = context.getApplicationContext();
    }

    private String getKey(String host) {
        // Example: with network key "opA-WIFI" the key is "opA-WIFI-" followed by the MD5 of the
        // host, so changing network changes every key looked up.
        String key = NetworkManager.getInstance(context).getSpKey() + "-" + Md5.getMd5(host);
        Logger.log("filename:" + CoreDNS.getInstance().getCacheName() + "[SharedPreferencesCache]"
                + "=>getKey()=>" + key);
        return key;
    }

    @Override
    public void clear() {
        if (context != null) {
            Logger.log("filename:" + CoreDNS.getInstance().getCacheName() + "[SharedPreferencesCache]"
                    + "=>clear()");
            // Wipes the whole preferences file, dropping entries for every network, not just the
            // current one.
            SharedPrefs.clear(context, CoreDNS.getInstance().getCacheName());
        }
    }

    @Override
    public Domain get(String host) {
        if (context == null) {
            return null;
        }
        Logger.log("filename:" + CoreDNS.getInstance().getCacheName() + "[SharedPreferencesCache]"
                + "=>get()=>" + host);
        String json = SharedPrefs.getString(context, CoreDNS.getInstance().getCacheName(), getKey(host));
        // Gives null when the stored string is null or empty or cannot be parsed.
        Domain temp = fromJson(json);
        Logger.log("filename:[SharedPreferencesCache]" + "=>get()=>parse=>" + temp);
        return temp;
    }

    @Override
    public boolean contains(String host) {
        if (context == null) {
            return false;
        }
        return SharedPrefs.contains(context, CoreDNS.getInstance().getCacheName(), getKey(host));
    }

    @Override
    public void put(Domain info) {
        if (context != null) {
            Logger.log("filename:" + CoreDNS.getInstance().getCacheName() + "[SharedPreferencesCache]"
                    + "=>put()=>" + info);
            if (info != null) {
                // Mutates the caller's Domain, tagging it with the current network key and the
                // save time in seconds since the epoch, so the stored JSON carries both.
                info.sp = NetworkManager.getInstance(context).getSpKey();
                info.lastTime = System.currentTimeMillis() / 1000;
                SharedPrefs.putString(context, CoreDNS.getInstance().getCacheName(), getKey(info.host),
                        toJson(info));
                Logger.log("[SharedPreferencesCache]=>put()" + "=>put domain success => " + info);
            }
        }
    }

    @Override
    public void remove(String host) {
        if (context != null) {
            String key = getKey(host);
            SharedPrefs.remove(context, CoreDNS.getInstance().getCacheName(), key);
            Logger.log("filename:" + CoreDNS.getInstance().getCacheName() + "[SharedPreferencesCache]"
                    + "=>remove()" + "=>" + key + " => " + host);
        }
    }

    /**
     * Any deserialization exception is printed and swallowed, so callers see null.
     */
    public static Domain fromJson(String json) {
        if (json == null || json.equals("")) {
            return null;
        }
        Domain domain = null;
        try {
            domain = CoreDNS.getInstance().getApmAdapter().getJsonConverter().deserialize(Domain.class, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domain;
    }

    public static String toJson(Domain domain) {
        String content = null;
        if (domain != null) {
            try {
                content = CoreDNS.getInstance().getApmAdapter().getJsonConverter().serialize(domain);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

}
