package com.qualator.httpdns.config;

import android.content.Context;

/**
 * Settings in Httpdns
 *
 */
public class HttpDNSSettings {

	/**
	 * Returned without copying by getServerHosts, so every caller shares the same array;
	 * CoreDNS.init adds these hosts to the white list.
	 */
	private static final String[] dailyHosts = new String[]{
			"vap.gw.daily.vendor.example",
			"thor.daily.vendor.example",
			"si.vendorcdn.example",
			"sa.vendorcdn.example",
			"web.vendorcdn.example",
			"img.vendorcdn.example",
			"s.vendorcdn.example",
			"static.store.example"
	};

	private static final String[] preHosts = new String[]{
			"vap.gw.pre.vendor.example",
			"thor.pre.vendor.example",
			"si.vendorcdn.example",
			"sa.vendorcdn.example",
			"web.vendorcdn.example",
			"img.vendorcdn.example",
			"s.vendorcdn.example",
			"static.store.example"
	};

	private static final String[] onlineHosts = new String[]{
			"vap.gw.vendor.example",
			"thor.vendor.example",
			"si.vendorcdn.example",
			"sa.vendorcdn.example",
			"web.vendorcdn.example",
			"img.vendorcdn.example",
			"s.vendorcdn.example",
			"static.store.example"
	};


	/**
	 * Every getter below passes its environment through here first; it returns the value unchanged
	 * and ignores context.
	 */
	public static int resolveEnvironment(Context context, int environment) {
		return environment;
	}

	/**
	 * httpdns cache name for different environment
	 *
	 * @param context context
	 * @param environment environment
	 * @return name of cache for different environment
	 */
	public static String getCacheName(Context context, int environment) {
		// Each environment gets its own cache name, so switching environment never reads another
		// environment's stored domains; unknown values use the release name.
		environment = resolveEnvironment(context, environment);
		if (environment == HttpDNSEnvironment.DAILY) {
			return "httpdns_daily";
		} else if (environment == HttpDNSEnvironment.PRE) {
			return "httpdns_pre";
		} else if (environment == HttpDNSEnvironment.ONLINE) {//发布到线上
			return "httpdns_release";
		}
		return "httpdns_release";
	}

	/**
	 * server domain in cache
	 *
	 * @param context context
	 * @param environment environment
	 * @return name of cache for different environment
	 */
	public static String getServerCacheName(Context context, int environment) {
		environment = resolveEnvironment(context, environment);
		if (environment == HttpDNSEnvironment.DAILY) {
			return "httpdns_daily_server";
		} else if (environment == HttpDNSEnvironment.PRE) {
			return "httpdns_pre_server";
		} else if (environment == HttpDNSEnvironment.ONLINE) {//发布到线上
			return "httpdns_release_server";
		}
		return "httpdns_release_server";
	}

	/**
	 * @param context context
	 * @param environment environment
	 * @return name of cache for different environment
	 */
	public static String getTimeCacheName(Context context, int environment) {
		environment = resolveEnvironment(context, environment);
		if (environment == HttpDNSEnvironment.DAILY) {
			return "httpdns_daily_time";
		} else if (environment == HttpDNSEnvironment.PRE) {
			return "httpdns_pre_time";
		} else if (environment == HttpDNSEnvironment.ONLINE) {//发布到线上
			return "httpdns_release_time";
		}
		return "httpdns_release_time";
	}

	/**
	 * server host for different environment
	 *
	 * @param context context
	 * @param environment environment
	 * @return httpdns server host
	 */
	public static String getServerHost(Context context, int environment) {
		// Unknown values fall back to the online host, the same host CoreDNS uses before init.
		environment = resolveEnvironment(context, environment);
		if (environment == HttpDNSEnvironment.DAILY) {
			return HttpDNSHost.DAILY;
		} else if (environment == HttpDNSEnvironment.PRE) {
			return HttpDNSHost.PRE;
		} else if (environment == HttpDNSEnvironment.ONLINE) {//发布到线上
			return HttpDNSHost.ONLINE;
		}
		return HttpDNSHost.ONLINE;
	}

	/**
	 * server url for different environment
	 *
	 * @param context context
	 * @param environment environment
	 * @return httpdns server url
	 */
	public static String getServerUrl(Context context, int environment) {
		environment = resolveEnvironment(context, environment);
		if (environment == HttpDNSEnvironment.DAILY) {
			return HttpDNSUrl.DAILY;
		} else if (environment == HttpDNSEnvironment.PRE) {
			return HttpDNSUrl.PRE;
		} else if (environment == HttpDNSEnvironment.ONLINE) {//发布到线上
			return HttpDNSUrl.ONLINE;
		}
		return HttpDNSUrl.ONLINE;
	}

	/**
	 * Unknown environment values get the online list, like the other getters.
	 */
	public static String[] getServerHosts(Context context, int environment) {
		environment = resolveEnvironment(context, environment);
		if (environment == HttpDNSEnvironment.DAILY) {
			return dailyHosts;
		} else if (environment == HttpDNSEnvironment.PRE) {
			return preHosts;
		} else if (environment == HttpDNSEnvironment.ONLINE) {//发布到线上
			return onlineHosts;
		}
		return onlineHosts;
	}
}
