/*
 * Codes picking the json adapter in CoreDNS.init; only these three values are accepted, and any
 * other throws.
 */
package com.qualator.httpdns.config;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * httpdns model和json转换使用的json框架
 *
 */
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface HttpDNSJSON {

	int FASTJSON = 1;

	int GSON = 2;

	int JACKSON = 3;
}
