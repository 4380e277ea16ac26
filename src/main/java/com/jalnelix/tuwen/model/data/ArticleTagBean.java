/*
 * Holds a system tag's id, name and description as strings.
 */
package com.jalnelix.tuwen.model.data;

import java.io.Serializable;

public class ArticleTagBean implements Serializable {
    public String tagId;//系统标签id
    public String tagName;//系统标签名称
    public String tagDesc;//系统标签描述
}
