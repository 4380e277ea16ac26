/*
 * Delete request; MarkView.deleteMark fills markId, which fastjson writes as id.
 */
package com.jalnelix.tuwen.article.mark.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DelMarkReqDTO implements Serializable {

    @JSONField(name = "id")
    public String markId;
}
