package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

/**
 * Result of a token upload.
 */
@Export
public interface PushTokenCallback {

    /**
     * 上报成功
     */
    void onSuccess();

    /**
     * 上报失败
     * @param errorMsg 错误信息
     */
    void onError(String errorMsg);
}
