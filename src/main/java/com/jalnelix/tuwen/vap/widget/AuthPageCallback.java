/*
 * Opens the auth-binding page when VAP reports a status with content: the content is parsed as
 * JSON and its "authPageUrl" is handed to PageRouter with the application context; null content
 * does nothing, and the status value is not read.
 */
package com.jalnelix.tuwen.vap.widget;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.ApplicationHolder;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.configuration.callback.StatusCallback;

class AuthPageCallback extends StatusCallback{

    final VapManager manager;

    AuthPageCallback(VapManager manager){
        this.manager = manager;
    }

    @Override
    public void onStatus(Status status, String content) {
        if (content != null){
            JSONObject jsonObject = JSONObject.parseObject(content);
            PageRouter.openAuthBind(ApplicationHolder.getApplication(), jsonObject.getString("authPageUrl"));
        }
    }
}
