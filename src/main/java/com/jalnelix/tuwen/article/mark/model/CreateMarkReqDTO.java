/*
 * Request body for creating a mark; fastjson writes markName under the key name.
 */
package com.jalnelix.tuwen.article.mark.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CreateMarkReqDTO implements Serializable {

    @JSONField(name = "name")
    public String markName;

}
