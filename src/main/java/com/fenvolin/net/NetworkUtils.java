/*
 * Static helpers that read connection state from ConnectivityManager and the platform proxy
 * settings. isWapProxy combines them. It is true only on an active mobile network whose proxy host
 * is non-empty, whose proxy port is positive and whose extra info contains "wap" in any case. Both
 * HTTP stacks then fetch the same host and port to route through that proxy. Below SDK 11, proxy
 * lookups use android.net.Proxy; from SDK 11 on, they use the http.proxyHost and http.proxyPort
 * system properties.
 */
package com.fenvolin.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.Locale;

/**
 * network utilities.
 */
class NetworkUtils {
    /**
     * if the device is connected to WAP proxy.
     * 
     * @param context
     *            Context
     */
    public static boolean isWapProxy(Context context) {
        // A null context, a missing service, no active network and any exception all give false
        // rather than throwing.
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager == null) {
                return false;
            }

            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
			} else {

				// Wi-Fi and other non-mobile types never count as WAP, even when a proxy is
				// configured.
				if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
					return false;
				}

				String proxyHost = getProxyHost(context);
				int proxyPort = getProxyPort(context);
				if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
					String extraInfo = networkInfo.getExtraInfo();
					if (TextUtils.isEmpty(extraInfo)) {
						return false;
					}

					// Locale.US keeps the lowercasing independent of the device locale; e.g. extra
					// info "XWAP" becomes "xwap" and matches.
					String lowExtraInfo = extraInfo.toLowerCase(Locale.US);
					if (lowExtraInfo.contains("wap")) {
						return true;
					}
				}
				return false;
            }

        } catch (Exception e) {
            return false;
		}
    }

    /**
     * the wap proxy host.
     * 
     * @return String host
     * @param ctx
     *            Context
     */
    public static String getProxyHost(Context ctx) {
		String proxyHost;

		// Below SDK 11 the per-context host is tried first and the default host is used when it is
		// empty; from SDK 11 the system property is read and may be null.
		if (android.os.Build.VERSION.SDK_INT < 11) {
			if (ctx != null) {
				proxyHost = android.net.Proxy.getHost(ctx);
				if (TextUtils.isEmpty(proxyHost)) {
					proxyHost = android.net.Proxy.getDefaultHost();
				}
			} else {
				proxyHost = android.net.Proxy.getDefaultHost();
			}
		} else {
			proxyHost = System.getProperty("http.proxyHost");
		}

		return proxyHost;
    }

    /**
     * the wap proxy port.
     * 
     * @param ctx
     *            Context
     */
    public static int getProxyPort(Context ctx) {
		int proxyPort = -1;

		if (android.os.Build.VERSION.SDK_INT < 11) {
			if (ctx != null) {
				proxyPort = android.net.Proxy.getPort(ctx);
				if (proxyPort <= 0) {
					proxyPort = android.net.Proxy.getDefaultPort();
				}
			} else {
				proxyPort = android.net.Proxy.getDefaultPort();
			}
		} else {
			try {
				// When http.proxyPort is unset, parseInt(null) throws NumberFormatException and
				// the port stays -1, which isWapProxy treats as no proxy.
				proxyPort = Integer.parseInt(System.getProperty("http.proxyPort"));
			} catch (NumberFormatException e) {}
		}

		return proxyPort;
    }

    /**
     * if Internet is accessible.
     * 
     * @param context
     *            Context
     * @return if Internet is accessible
     */
	public static boolean isNetworkAvailable(Context context) {
		// Starts false, so a null context or any exception reports no network.
		boolean isNetWorkAvailable = false; // 默认为没有网络
		if (context != null) {
			try {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null) { // 如果有网络

					// Either isAvailable or isConnected is enough to report a network.
					if (ni.isAvailable() || ni.isConnected()) {
						isNetWorkAvailable = true; // 有网络
					}
				}
			} catch (Exception ex) {
			}
		}
		return isNetWorkAvailable;
	}

    /**
     * Gives the simple class name, e.g. "SocketTimeoutException", or "unknown" for null.
     */
    public static String getExceptionName(Throwable e) {
        if (e != null) {
            return e.getClass().getSimpleName();
        }

        return "unknown";
    }
}
