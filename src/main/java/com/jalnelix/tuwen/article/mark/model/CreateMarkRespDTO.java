/*
 * Creation response; fastjson fills markId from the JSON key id.
 */
package com.jalnelix.tuwen.article.mark.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CreateMarkRespDTO implements Serializable {

    /**
     * markId  标签ID
     */

    @JSONField(name = "id")
    public String markId;
}
