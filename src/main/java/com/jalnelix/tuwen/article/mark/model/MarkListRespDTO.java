/*
 * Result of listMarks: the user's own marks (cateList), recommended marks (recmCateList), and two
 * limits, userCateLimit and articleCateLimit, read by fastjson.
 */
package com.jalnelix.tuwen.article.mark.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 文章标签查询返回DTO
 */

public class MarkListRespDTO implements Serializable {

    @JSONField(name = "cateList")
    public List<MarkDO> myMarkList;

    @JSONField(name = "userCateLimit")
    public int userMarkLimit;

    @JSONField(name = "recmCateList")
    public List<MarkDO> recommendMarkList;

    @JSONField(name = "articleCateLimit")
    public int articleMarkLimit;
}
