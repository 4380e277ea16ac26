/*
 * Declares one method that takes EventData and a sign string and returns EventData.
 */
package com.jalnelix.android.lib.ut;

import com.jalnelix.android.lib.ut.bean.EventData;


public interface ParamsBuilder {

    /**
     * 构建参数
     *
     * @return 参数表
     */
    EventData buildParams(EventData data, String sign);
}
