/*
 * Request body for renaming a user template; fastjson maps the ID to the key "id" and the name to
 * the key "name".
 */
package com.jalnelix.tuwen.article.detail.model.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UpdateTemplateReqDTO implements Serializable {

    /**
     * 模板ID
     */
    @JSONField(name = "id")
    public final int userTemplateId;

    /**
     * 模板名字
     */
    @JSONField(name = "name")
    public final String userTemplateName;


    /**
     * Both fields are final, so the ID and the name are fixed once this constructor has run.
     */
    public UpdateTemplateReqDTO(int userTemplateId, String userTemplateName) {
        this.userTemplateId = userTemplateId;
        this.userTemplateName = userTemplateName;
    }
}
