/*
 * Serializable request body holding the divider type whose styles are wanted.
 */
package com.jalnelix.tuwen.article.edit.plugin.divider.service;

import java.io.Serializable;

public class DividerStyleListReqDTO implements Serializable {
    /**
     * 请求的样式类型
     */
    public String dividerType;
}
