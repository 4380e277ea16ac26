/*
 * Turns a response that carries a non-empty Location header into a RedirectRequest for that
 * location. Any other response yields null, meaning no follow-up request.
 */
package com.fenvolin.net.handler;

import android.text.TextUtils;

import com.fenvolin.net.request.Request;
import com.fenvolin.net.request.RedirectRequest;

import org.apache.http.HttpResponse;

/**
 * 重定向拦截器：根据返回的 Location 头生成新的请求，并带上 Set-Cookie。
 * 
 */
public class RedirectInterceptor implements ResponseInterceptor{


    @Override
    public int getPriority(){
        return 5;
    }


    @SuppressWarnings("deprecation")
    @Override
    public Request intercept(HttpResponse response){

        Request re = null;
        if (response.containsHeader("Location")){
            String location = response.getFirstHeader("Location").getValue();
            if (!TextUtils.isEmpty(location)){
                re = new RedirectRequest(null, location);
                // Only the first Set-Cookie header is copied, whole, into a single Cookie header.
                if (response.containsHeader("Set-Cookie")){
                    ((RedirectRequest)re).addHeader("Cookie", response.getFirstHeader("Set-Cookie").getValue());
                }
            }
        }

        return re;
    }

}
