/*
 * Resolve endpoint per environment, picked by HttpDNSSettings.getServerUrl, with ONLINE as the
 * fallback.
 */
package com.qualator.httpdns.config;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * httpdns server url for different environment
 *
 */
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface HttpDNSUrl {
	/**
	 * Same path that CoreDNS.buildServerUrl wraps around a cached or resolved server address.
	 */
	String DAILY = "http://10.1.100.207/dns/multi_resolve";
	String PRE = "http://10.2.105.164/dns/multi_resolve";
	String ONLINE = "http://203.0.113.107/dns/multi_resolve";
}
