/*
 * Source-retained int codes for the apm type read by CoreDNS.init; DELAY skips monitor setup, and
 * unknown codes throw.
 */
package com.qualator.httpdns.config;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface HttpDNSAPM {

	//不初始化apm实现，-1为驳回apm上报
	int DELAY = -1;

	//apm输出到北京
	int BEIJING = 1;

	//apm输出到杭州
	int HANGZHOU = 2;

	//apm输出到console
	int CONSOLE = 3;

}
