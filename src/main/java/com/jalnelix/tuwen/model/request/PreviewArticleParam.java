/*
 * Carries an article preview request and can be passed both as an Android Parcelable and as
 * Serializable. writeToParcel and the Parcel constructor must handle the fields in the same order:
 * previewId, tagId, title, coverImgUrl, contents, templateId, isPublic. A Parcel has no field
 * names, so reordering one side alone scrambles the values. ArticleContent follows the same rule
 * for its four fields. Each CREATOR delegates to a package-private creator class that calls the
 * protected constructor.
 */
package com.jalnelix.tuwen.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 预览文章请求
 */
public class PreviewArticleParam implements Parcelable, Serializable {

    /**
     * Serves as templateId's starting value, so a request built with the no-arg constructor asks
     * for template 5 unless changed.
     */
    public static final int DEF_TEMPLATE_ID = 5;

    /**
     * 预览id
     */
    public String previewId;

    /**
     * 标签id
     */
    public String tagId;

    /**
     * 标题
     */
    public String title;

    /**
     * 封面图片URL
     */
    public String coverImgUrl;

    /**
     * 文章内容
     */
    public List<ArticleContent> contents;

    /**
     * 模版id
     */
    public int templateId = DEF_TEMPLATE_ID;

    /**
     * 1公开2私密
     */
    public int isPublic;

    public static class ArticleContent implements Parcelable, Serializable {

        /**
         * 内容类型
         * 1文字(text);
         * 2图片(url);
         * 3魔法特效(url, extra:(json)test);
         * 4视频(url);
         * 5歌曲(url); 6音乐(url); 7卡片(url, extra:(json)卡片类型);
         * 8卡片(url,extra:(json)卡片类型);
         * 9连接(url)
         */
        public int type;

        /**
         * 文本内容
         */
        public String text;

        /**
         * 图片视频等资源url
         */
        public String url;

        /**
         * 对应各自的额外信息，json格式字符串
         */
        public String extra;

        public ArticleContent() {
        }

        protected ArticleContent(Parcel in) {
            type = in.readInt();
            text = in.readString();
            url = in.readString();
            extra = in.readString();
        }

        public static final Creator<ArticleContent> CREATOR = new ArticleContentCreator();

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(text);
            dest.writeString(url);
            dest.writeString(extra);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public PreviewArticleParam() {
    }

    protected PreviewArticleParam(Parcel in) {
        previewId = in.readString();
        tagId = in.readString();
        title = in.readString();
        coverImgUrl = in.readString();
        // Reads the count written by writeTypedList, then one ArticleContent per entry through its
        // CREATOR; a null list written out comes back as null.
        contents = in.createTypedArrayList(ArticleContent.CREATOR);
        // Replaces the initializer's 5 with the value sent, so the default applies only to objects
        // built with the no-arg constructor.
        templateId = in.readInt();
        isPublic = in.readInt();
    }

    public static final Creator<PreviewArticleParam> CREATOR = new PreviewArticleParamCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(previewId);
        dest.writeString(tagId);
        dest.writeString(title);
        dest.writeString(coverImgUrl);
        dest.writeTypedList(contents);
        dest.writeInt(templateId);
        dest.writeInt(isPublic);
    }
}
