/*
 * One divider style from the style list. The selected flag picks which preview image
 * DividerStyleAdapter shows, and dividerType with dividerImg are what a tap posts.
 */
package com.jalnelix.tuwen.article.edit.plugin.divider;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 分割线数据DO
 */

public class DividerInfoDO implements Serializable {
    //分割线下载链接
    public String dividerImg;
    //分隔线类型
    public String dividerType;
    //选中状态下的图片
    @JSONField(name = "selectImg")
    public String dividerImgSel;
    //未选中状态下的图片
    @JSONField(name = "unSelectImg")
    public String dividerImgUnSel;

    public boolean selected;
}
