/*
 * Parameters sent when an article is published, with a location held in the nested GPS class and
 * the article style, which fastjson reads and writes under the key "articleTemplate".
 */
package com.jalnelix.tuwen.article.detail.model.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.tuwen.article.model.data.UserTemplate;

import java.io.Serializable;

/**
 * Desc 发表文章时的参数信息
 */
public class PublishArticleParam implements Serializable {


    public String articleId; //文章ID
    public String coverImgUrl; //封面图片
    public String previewId; //预览信息ID


    public GPS gps;
    /**
     * Only 1 and 2 are documented here, while ArticlePermission in the detail response also
     * defines 0 for not public.
     */
    public int isPublic; //是否公开，1-公开 ,2-设为私密


    @JSONField(name = "articleTemplate")
    public UserTemplate userTemplate; //文章样式
    public String title; //文章标题
    public String bgMusicId; //背景音乐ID
    public int templateId; //模板ID


    /**
     * 地理位置
     */
    public static class GPS implements Serializable {


        public int gpsType;
        public double latitude;
        public double longitude;
    }
}
