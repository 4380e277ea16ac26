/*
 * RxJava mapping step that turns a query map into a place-search envelope. It does a blocking GET
 * to ws/place/v1/search through the manager's requestGet, with a type token so Gson parses a list
 * of PoiBean.
 */
package com.jalnelix.tuwen.location.service;

import com.jalnelix.tuwen.location.model.bean.PoiBean;
import com.jalnelix.tuwen.location.model.response.TencentArrayResponse;

import io.reactivex.annotations.NonNull;

import java.util.Map;

class PoiSearchFunction implements io.reactivex.functions.Function<Map<String, String>, TencentArrayResponse<PoiBean>> {

    final LocationServiceManger manager;

    PoiSearchFunction(LocationServiceManger manager) {
        this.manager = manager;
    }

    @Override
    public TencentArrayResponse<PoiBean> apply(@NonNull Map<String, String> params)
            throws Exception {
        // Exceptions from the request or from parsing leave apply and end the stream with an
        // error.
        return manager.requestGet("ws/place/v1/search", params, new PoiSearchTypeToken(this).getType());
    }
}
