/*
 * Request body naming the user template to delete; fastjson reads and writes its ID under the key
 * "id".
 */
package com.jalnelix.tuwen.article.detail.model.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DeleteTemplateReqDTO implements Serializable {

    /**
     * 模板ID
     */
    @JSONField(name = "id")
    public final int userTemplateId;


    /**
     * The ID is final, so this constructor is the only place it can be given.
     */
    public DeleteTemplateReqDTO(int userTemplateId) {
        this.userTemplateId = userTemplateId;
    }
}
