/*
 * Runtime type annotation naming the appId that the invocation handler reads from the proxied
 * interface on each call.
 */
package com.jalnelix.vap.android;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AppId {
    /**
     * appId值
     */
    String value();
}
