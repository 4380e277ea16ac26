/*
 * Server host per environment, picked by HttpDNSSettings.getServerHost; CoreDNS always treats the
 * picked host as whitelisted and queues it first when preloading.
 */
package com.qualator.httpdns.config;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * httpdns server host for different environment
 *
 */
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface HttpDNSHost {
	String DAILY = "compass.api.daily.vendor.example";
	String PRE = "compass.api.pre.vendor.example";
	String ONLINE = "compass.api.vendor.example";
}
