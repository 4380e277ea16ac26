/*
 * TypeToken subclass that fixes TencentArrayResponse<PoiBean>, so getType keeps the element type
 * for Gson.
 */
package com.jalnelix.tuwen.location.service;

import com.jalnelix.tuwen.location.model.bean.PoiBean;
import com.jalnelix.tuwen.location.model.response.TencentArrayResponse;

class PoiSearchTypeToken extends com.google.gson.reflect.TypeToken<TencentArrayResponse<PoiBean>> {
    final PoiSearchFunction function;

    PoiSearchTypeToken(PoiSearchFunction function) {
        this.function = function;
    }
}
