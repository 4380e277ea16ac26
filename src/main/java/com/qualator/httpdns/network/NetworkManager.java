/*
 * Holds one process-wide record of the device's network type and operator, and joins them into the
 * key prefix that SharedPreferencesCache uses to keep DNS entries apart per network. The labels
 * start as fixed defaults and change only when init is called.
 */
package com.qualator.httpdns.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.qualator.httpdns.core.CoreDNS;
import com.qualator.httpdns.util.Logger;
import com.qualator.httpdns.util.NetworkUtil;

public class NetworkManager {

    private static volatile NetworkManager instance = null;
    private Context context;
    private String    networkType  = "未知网络";
    private String  operatorName = "未知运营商";
    private String  spKey;


    private NetworkManager(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        this.context = context.getApplicationContext();
    }

    /**
     * Only the context from the first call is used; later calls return the existing instance
     * whatever context they pass.
     */
    public static NetworkManager getInstance(Context context) {
        if(instance == null) {
            synchronized (CoreDNS.class) {
                if (instance == null) {
                    instance = new NetworkManager(context);
                }
            }
        }
        return instance;
    }

    public String getSpKey() {
        // Null until init has run, in which case cache keys begin with "null".
        return spKey;
    }

    public void init() {
        if (context != null) {
            int networkTypeTmp = NetworkUtil.getNetworkType(context);
            int operatorTmp = NetworkUtil.getOperator(context);

            networkType = NetworkUtil.getNetworkTypeName(networkTypeTmp);

            // On Wi-Fi the Wi-Fi name stands in for the operator, so different Wi-Fi networks get
            // distinct cache keys.
            if (networkTypeTmp != ConnectivityManager.TYPE_WIFI){
                operatorName = NetworkUtil.getOperatorName(operatorTmp);
            } else {
                operatorName = NetworkUtil.getWifiName(context);
            }

            spKey = operatorName + "-" + networkType;

            Logger.log("[NetworkManager]=>init()=>init sp:" + spKey);
        }
    }

}
