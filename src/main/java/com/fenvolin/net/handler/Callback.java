/*
 * Defines the hooks that a response passes through. parseResponse turns the body stream into a T,
 * and that value then reaches onSuccess or onFailure; onCancel, onRequestError, onStart and
 * onFinish cover the other events. Progress goes through postProgress, which wraps the value in a
 * ProgressRunnable and hands it to LogProvider.post; when that runnable runs, it calls
 * onProgressUpdate. Each instance carries its own RedirectInterceptor by default.
 */
package com.fenvolin.net.handler;

import com.fenvolin.net.LogProvider;
import com.fenvolin.net.TaskHandle;
import com.fenvolin.net.excepiton.RequestError;
import com.fenvolin.net.request.Request;

import java.io.InputStream;

import org.apache.http.Header;

/**
 * 该handler的作用为：
 *
 * 处理返回的流，
 * 包括解析返回数据parseResponse、进度postProgress、返回拦截getInterceptor、返回成功onSuccess、返回失败onFailure和取消onCancel
 */
public abstract class Callback<T> {

    //返回拦截器，默认处理重定向
    private ResponseInterceptor interceptor = new RedirectInterceptor();


    public void onStart(){

    }

    public void onFinish(){
    }



    public void postProgress(final int progress){
        
        LogProvider.post(new ProgressRunnable(this, progress));
    }

    
    protected void onProgressUpdate(int progress){
        
    }


    /**
     * 得到返回数据，该方法需要业务侧实现，主要处理输入流中获得的数据。
     *
     * @return 获得的数据
     */
    public abstract T parseResponse(Request request, Header[] headers, InputStream content, int length,
            TaskHandle handle) throws Exception;

    public abstract void onSuccess(Request request, int statusCode, Header[] headers, T content);


    public abstract void onFailure(Request request, int statusCode, Header[] headers, T content, Throwable e);

    public abstract void onCancel();
    

    public void onRequestError(RequestError error){
        
    }





    public ResponseInterceptor getInterceptor(){
        return interceptor;
    }




	
}
