package com.jalnelix.vap.android;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * api注解，用scope/name/version描述一个http api请求
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Api {
    /**
     * 是否鉴权，默认false
     */
    boolean auth() default false;

    /**
     * 超时时间，默认10000，已废弃
     */
    @Deprecated
    int timeout() default 10000;

    /**
     * api的scope
     */
    String scope();

    /**
     * api的名字，不包含版本号
     */
    String name();

    /**
     * api的版本，和name一起用/连接
     */
    String version();
}
