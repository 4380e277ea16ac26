/*
 * Result of resolving a link, mapped from JSON by fastjson through the JSONField names. Besides
 * linkType and the original URL it has four nullable detail objects (product, article, audio,
 * video), each a Serializable nested type so the whole response stays serializable.
 */
package com.jalnelix.tuwen.hyperlink.service;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The JSON key article maps to linkArticleInfo, not to a same-named field; because the annotations
 * fix the wire names, renaming a field here does not change what is parsed.
 */
public class RespResolveLink implements Serializable {

    /** 链接类型 */
    @JSONField(name = "linkType")
    public int linkType;
    /** 原始链接 */
    @JSONField(name = "linkUrl")
    public String linkUrl;
    /** 商品item信息 */
    @JSONField(name = "item")
    @Nullable
    public
    HyperLinkProductItem item;
    /** 文章信息 */
    @JSONField(name = "article")
    @Nullable
    public
    HyperLinkArticleInfo linkArticleInfo;
    /** 声音信息 */
    @JSONField(name = "audioInfo")
    @Nullable
    public
    HyperLinkAudioInfo audioInfo;
    /** 视频信息 */
    @JSONField(name = "video")
    @Nullable
    public HyperLinkVideoItem video;

    //链接内容解析的结果
    //商品
    public static class HyperLinkProductItem implements Serializable {
        //商品圖
        public String imgUrl;
        //商品价格
        public String price;
        //商品标题
        public String title;
        //商品id
        public long itemId;

        public HyperLinkProductItem() {

        }

        /**
         * Arguments run itemId, price, title, imgUrl, which differs from the field order; price,
         * title and imgUrl are all Strings, so a swap still compiles.
         */
        public HyperLinkProductItem(long itemId, String price,
                                    String title, String imgUrl) {
            this.itemId = itemId;
            this.price = price;
            this.title = title;
            this.imgUrl = imgUrl;
        }
    }

    //文章
    public static class HyperLinkArticleInfo implements Serializable {

        //文章标题
        public String title;
        //文章首图
        public String imgUrl;
        //文章链接地址
        public String url;
        //文章来源
        public String source;
    }

    //音频
    public static class HyperLinkAudioInfo implements Serializable {
        //音频链接封面
        public String audioPoster;
        //音频标题
        public String title;
        //音频地址
        public String audioUrl;
        //音频来源
        public String author;
        public String logo;

        public HyperLinkAudioInfo() {

        }

        /**
         * Order is poster, url, author, title, logo, unlike the field declarations; all five are
         * Strings, so misordered arguments go unnoticed by the compiler.
         */
        public HyperLinkAudioInfo(String audioPoster, String audioUrl, String author, String title, String logo) {
            this.audioPoster = audioPoster;
            this.audioUrl = audioUrl;
            this.author = author;
            this.title = title;
            this.logo = logo;
        }

    }

    //视频
    public static class HyperLinkVideoItem implements Serializable {
        //视频封面
        public String videoPoster;
        //视频地址
        public String videoUrl;

        public HyperLinkVideoItem() {

        }

        /**
         * The URL comes first and the poster second, the reverse of the field order.
         */
        public HyperLinkVideoItem(String videoUrl, String videoPoster) {
            this.videoUrl = videoUrl;
            this.videoPoster = videoPoster;
        }

    }

}
