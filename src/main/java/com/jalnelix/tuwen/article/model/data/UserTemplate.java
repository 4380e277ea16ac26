package com.jalnelix.tuwen.article.model.data;

import java.io.Serializable;

/**
 * The template an article is published with: its id, the cover image made for it and the name the
 * user gave it.
 */
public class UserTemplate implements Serializable {
    public int templateId;
    public String templateImgUrl;
    public String templateName;

    /**
     * With this constructor templateName is null, so code that reads the name must allow for null.
     */
    public UserTemplate(int templateId, String templateImgUrl) {
        this(templateId, templateImgUrl, null);
    }

    public UserTemplate(int templateId, String templateImgUrl, String templateName) {
        this.templateId = templateId;
        this.templateImgUrl = templateImgUrl;
        this.templateName = templateName;
    }
}
