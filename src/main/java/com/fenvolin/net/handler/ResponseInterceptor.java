package com.fenvolin.net.handler;

import com.fenvolin.net.request.Request;

import org.apache.http.HttpResponse;

/**
 * 返回拦截器
 */
public interface ResponseInterceptor {

    /**
     * 优先级
     */
    int getPriority();

    /**
     * 拦截返回
     * 
     * @return 需要重新发起的请求，不需要时为null
     */
    Request intercept(HttpResponse response);
}
