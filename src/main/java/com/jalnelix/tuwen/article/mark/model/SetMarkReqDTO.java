/*
 * Request for setArticleMarks: marks that have an id go in userCateIds, and marks known only by
 * name go in userCateNames.
 */
package com.jalnelix.tuwen.article.mark.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class SetMarkReqDTO implements Serializable {

    public String articleId;

    @JSONField(name = "userCateNames")
    public List<String> markNames;

    @JSONField(name = "userCateIds")
    public List<String> markIds;
}
