/*
 * Maps the appFuncSwitch JSON into separate android and ios sections, each holding integer
 * switches that FeatureConfig treats as on only when equal to 1.
 */
package com.jalnelix.tuwen.app.config.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AppFuncModel implements Serializable {

    @JSONField(name = "android")
    public AppFunc androidFunc;

    @JSONField(name = "ios")
    public AppFunc iosFunc;

    /**
     * Keys absent from the JSON keep these initial values: every switch starts at 1 except
     * conversation, which starts at 0.
     */
    public class AppFunc implements Serializable {
        @JSONField(name = "music")
        public int funcMusic = 1;

        @JSONField(name = "map")
        public int funcMap = 1;

        @JSONField(name = "watermark")
        public int watermarkMap = 1;

        @JSONField(name = "newVideo")
        public int newVideoMap = 1;

        public int together = 1;

        public int pcInput = 1;

        public int conversation = 0;
    }

}
