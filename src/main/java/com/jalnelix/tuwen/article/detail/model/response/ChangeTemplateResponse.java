/*
 * Response to a template change: an empty result object plus a status object holding a numeric
 * code, which the sample above shows as 0.
 */
package com.jalnelix.tuwen.article.detail.model.response;

import java.io.Serializable;

public class ChangeTemplateResponse implements Serializable {


    /**
     * result : {}
     * status : {"code":0}
     */

    public ResultBean result;
    public StatusBean status;

    public static class ResultBean implements Serializable {
    }

    public static class StatusBean implements Serializable {
        /**
         * code : 0
         */

        public int code;
    }
}
