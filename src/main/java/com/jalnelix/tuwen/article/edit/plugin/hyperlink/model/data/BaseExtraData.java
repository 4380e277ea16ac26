/*
 * Carries the linkType string, which fastjson writes under the JSON key linkType; LocalExtraData
 * extends it with more fields.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.model.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 基本的 extra 数据
 *
 */
public class BaseExtraData implements Serializable {
    @JSONField(name = "linkType")
    public String linkType;
}
