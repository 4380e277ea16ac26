/*
 * Response to a visibility change; its status is a plain int code.
 */
package com.jalnelix.tuwen.article.detail.model.response;

import java.io.Serializable;

public class UpdateArticleAttrResponse implements Serializable {
    /**
     * 修改文章可见性状态 0-错误 1-成功
     */
    public int status;

}
