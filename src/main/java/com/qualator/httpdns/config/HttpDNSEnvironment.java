/*
 * Environment codes that HttpDNSSettings maps to hosts, urls and cache names, falling back to
 * ONLINE for unknown values.
 */
package com.qualator.httpdns.config;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * httpdns runtime environment
 *
 */
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface HttpDNSEnvironment {
	int DAILY = 1;
	int PRE = 2;
	int ONLINE = 3;
}
