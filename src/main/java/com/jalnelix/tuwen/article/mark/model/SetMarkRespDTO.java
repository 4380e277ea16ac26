/*
 * Response of setArticleMarks; fastjson reads the article's resulting marks from the userCates
 * key.
 */
package com.jalnelix.tuwen.article.mark.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class SetMarkRespDTO implements Serializable {

    @JSONField(name = "userCates")
    public List<MarkDO> markList;
}
