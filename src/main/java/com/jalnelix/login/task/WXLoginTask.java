/*
 * Logs in with a code. The constructor obtains the WXLoginService and stores the code. execute
 * sends a WXLoginParam holding only that code and reports the result through a WXLoginCallback.
 */
package com.jalnelix.login.task;

import android.content.Context;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.net.vap.service.WXLoginService;
import com.jalnelix.login.model.request.WXLoginParam;
import com.jalnelix.login.net.request.SocialRequest;
import com.qualator.network.vap.core.VapCore;

public class WXLoginTask extends SocialRequest {

    private WXLoginService service;

    /**
     * The only value sent; the other constructor arguments go to the superclass, and execute does
     * not read them.
     */
    private String code;

    public WXLoginTask(Context context, String callingCode, String phoneNumber, String countryCode, String token, String code) {
        super(context, callingCode, phoneNumber, countryCode, token);
        initService();
        this.code = code;
    }

    /**
     * 初始化各模块服务
     */
    private void initService() {
        service = VapCore.getInstance().createService(WXLoginService.class);
    }

    @Override
    public void execute(ResponseCallback callback) {
        WXLoginParam wxLoginParam = new WXLoginParam();
        wxLoginParam.code = code;
        WXLoginCallback wxLoginCallback = new WXLoginCallback(this, callback);
        service.wxLogin(wxLoginParam, wxLoginCallback);
    }
}
