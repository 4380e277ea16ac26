package com.jalnelix.vap.android;

/**
 * http api 的错误回调，参考 {@link ApiCallback}
 */
public interface FailureCallback {
    /**
     * http请求失败回调
     */
    void onFailure(Status status, String traceInfo);
}
