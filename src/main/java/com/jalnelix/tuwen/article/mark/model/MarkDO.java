/*
 * One mark as exchanged with the server; fastjson maps its fields to the keys name, id, mark and
 * selected.
 */
package com.jalnelix.tuwen.article.mark.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MarkDO implements Serializable {

    /**
     * MarkView counts only MARK_SELECTED as selected; a null, empty or other status reads as
     * unselected.
     */
    public static final String MARK_SELECTED = "1";
    public static final String MARK_UNSELECTED = "0";

    @JSONField(name = "name")
    public String markName;

    @JSONField(name = "id")
    public String markId;

    @JSONField(name = "mark")
    public String markTag;

    @JSONField(name = "selected")
    public String markStatus;

    public String authorId;

}
