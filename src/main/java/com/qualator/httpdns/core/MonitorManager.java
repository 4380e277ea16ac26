package com.qualator.httpdns.core;

import com.jalnelix.android.lib.adaptee.MonitorAdapter;

import java.util.HashMap;

/**
 * APM reporter,report parameters to apm platform for monitoring
 *
 */
public class MonitorManager {

	/**
	 * report usage of cache hit
	 *
	 * @param domain origin domain
	 * @param success if domain is hit in cache
	 * @param hitTime time consumed
	 * @param failedMessage what resulted in failure
	 */
	public static void reportCacheHit(String domain, boolean success, int hitTime, String failedMessage) {
		// Each report method swallows exceptions, so monitoring does not break a lookup.
		try {
			HookMap map = new HookMap();
			map.put("cacheHitHost", domain);
			map.put("cacheHitFailReaseon", failedMessage);
			map.put("cacheHitTime", String.valueOf(hitTime));
			map.put("failed", String.valueOf(success));
			map.put("argument", "args1");
			dispatchReport(map);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * report usage of dns query
	 *
	 * @param success if domain request success get from dns
	 * @param failedMessage what resulted in failure
	 * @param dnsTime time used parsing
	 */
	public static void reportDnsQuery(boolean success, String failedMessage, long dnsTime) {
		try {
			HookMap map = new HookMap();
			map.put("dnsFailReaseon", failedMessage);
			map.put("dnsTime", String.valueOf(dnsTime));
			map.put("failed", String.valueOf(success));
			map.put("argument", "args2");
			dispatchReport(map);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param failureCount count for httpdns server failure
	 */
	public static void reportServerFailure(int failureCount) {
		try {
			HookMap map = new HookMap();
			map.put("dnsServerFailMaxCount", String.valueOf(failureCount));
			map.put("failed", String.valueOf(false));
			dispatchReport(map);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dispatchReport(HookMap map) {
		// Before init getApmAdapter() returns null and this throws NullPointerException; the
		// report methods above catch it.
		MonitorAdapter target = CoreDNS.getInstance().getApmAdapter().getMonitorAdapter();
		// init sets no monitor adapter for the DELAY apm type.
		if (target != null) {
			target.report("httpdns", map);
		}
	}

	/**
	 * customized HashMap,replaces ',' in values with a full-width comma and stores null values as empty strings
	 */
	private static class HookMap extends HashMap<String, String> {

		@Override
		public String put(String key, String value) {
			// Stored values hold no ASCII commas and are never null; e.g. "a,b" becomes "a，b" and
			// null becomes "".
			value = value != null ? value.replaceAll(",", "，") : "";
			return super.put(key, value);
		}
	}

}
