/*
 * Holds an article's properties (type, ids, title, template, music, timestamps, cover image and
 * font) and passes them on by Parcel or Java serialization. A new instance stamps both timestamps
 * with the current clock. update fills the object from a GetArticleDetailResponse, and setProperty
 * copies every field from another instance. writeToParcel and the Parcel constructor must keep the
 * same field order. DraftArticleData appends its own fields after these.
 */
package com.jalnelix.tuwen.article.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.utils.NumberUtils;

import java.io.Serializable;
import java.util.Date;

public class ArticleProperty implements Parcelable, Serializable {

    /**
     * Android's required Parcel entry point; it rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Creator<ArticleProperty> CREATOR = new ParcelCreator();
    private int type;
    private String previewId;
    private String articleId;
    private String tagId;
    private String frontTagId;      // 前台tagId
    private String title;
    /**
     * These initializer values survive the no-arg constructor and a copy from a null source; the
     * Parcel constructor and update overwrite them.
     */
    private int templateId = 5;
    private int isPublic = 1;
    private String bgMusicId;
    /**
     * Millisecond epoch times; 0 remains only when the copy constructor receives a null source.
     */
    private long articleCreateTime = 0L;
    private long articleModifyTime = 0L;
    private String lastVisitAlbumId;

    private String coverImgUrl;
    /**
     * Copied and parcelled like the other fields, but update leaves it untouched.
     */
    private String wsSeed;

    public String getWsSeed() {
        return wsSeed;
    }

    public void setWsSeed(String wsSeed) {
        this.wsSeed = wsSeed;
    }

    private String userTemplateImgUrl;
    //标题字体
    private String titleFontId;

    /**
     * Both times come from one clock read, so a fresh object starts with modify time equal to
     * create time.
     */
    public ArticleProperty() {
        articleCreateTime = new Date().getTime();
        articleModifyTime = articleCreateTime;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering or adding a field in
     * only one of the two shifts every later value.
     */
    protected ArticleProperty(Parcel in) {
        type           = in.readInt();
        previewId      = in.readString();
        articleId      = in.readString();
        tagId          = in.readString();
        frontTagId     = in.readString();
        title          = in.readString();
        templateId     = in.readInt();
        isPublic       = in.readInt();
        bgMusicId      = in.readString();
        articleCreateTime = in.readLong();
        articleModifyTime = in.readLong();
        lastVisitAlbumId = in.readString();
        coverImgUrl = in.readString();
        wsSeed = in.readString();
        userTemplateImgUrl = in.readString();
        titleFontId = in.readString();
    }

    /**
     * Field initializers apply first, then setProperty copies src. With a null src the copy keeps
     * templateId 5, isPublic 1 and zero times.
     */
    public ArticleProperty(ArticleProperty src) {
        setProperty(src);
    }

    /**
     * Overwrites the server-backed fields from body, which must be non-null, and returns this for
     * chaining. previewId, tagId, frontTagId and wsSeed are left as they were.
     */
    public ArticleProperty update(GetArticleDetailResponse body) {
        // type arrives as text and is parsed with 0 passed as the fallback.
        setType(NumberUtils.parseIntOrDefault(body.type, 0));
        setArticleId(body.articleId);
        setTitle(body.title);
        setTemplateId(body.templateId);
        setIsPublic(body.isPublic);
        // A null backgroundMusic clears bgMusicId instead of keeping the old id.
        setBgMusicId(body.backgroundMusic == null ? null : body.backgroundMusic.id);
        // Creation time is parsed from the server string with the current time as fallback;
        // modification time is always set to now.
        setArticleCreateTime(NumberUtils.parseLongOrDefault(body.createTime, System.currentTimeMillis()));
        setArticleModifyTime(System.currentTimeMillis());
        setLastVisitAlbumId(body.albumId);
        setCoverImgUrl(body.coverImgUrl);
        // A missing template or an empty URL stores an empty string rather than null; a missing
        // fontInfo stores a null font id.
        setUserTemplateImgUrl(body.articleTemplate != null && !TextUtils.isEmpty(body.articleTemplate.userTemplateImgUrl) ? body.articleTemplate.userTemplateImgUrl : "");
        setTitleFontId(body.fontInfo != null ? body.fontInfo.fontId : null);
        return this;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor reads back; DraftArticleData writes its
        // fields after it.
        dest.writeInt(type);
        dest.writeString(previewId);
        dest.writeString(articleId);
        dest.writeString(tagId);
        dest.writeString(frontTagId);
        dest.writeString(title);
        dest.writeInt(templateId);
        dest.writeInt(isPublic);
        dest.writeString(bgMusicId);
        dest.writeLong(articleCreateTime);
        dest.writeLong(articleModifyTime);
        dest.writeString(lastVisitAlbumId);
        dest.writeString(coverImgUrl);
        dest.writeString(wsSeed);
        dest.writeString(userTemplateImgUrl);
        dest.writeString(titleFontId);
    }

    /**
     * Copies every field, including previewId, wsSeed and both timestamps; a null src leaves this
     * object unchanged.
     */
    public void setProperty(ArticleProperty src) {
        if (src != null) {
            type = src.type;
            articleId = src.articleId;
            previewId = src.previewId;
            tagId = src.tagId;
            frontTagId = src.frontTagId;
            title = src.title;
            templateId = src.templateId;
            isPublic = src.isPublic;
            bgMusicId = src.bgMusicId;
            articleCreateTime = src.articleCreateTime;
            articleModifyTime = src.articleModifyTime;
            lastVisitAlbumId = src.lastVisitAlbumId;
            coverImgUrl = src.coverImgUrl;
            wsSeed = src.wsSeed;
            userTemplateImgUrl = src.userTemplateImgUrl;
            titleFontId = src.titleFontId;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPreviewId() {
        return previewId;
    }

    public void setPreviewId(String previewId) {
        this.previewId = previewId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }


    public String getFrontTagId() {
        return frontTagId;
    }

    public void setFrontTagId(String frontTagId) {
        this.frontTagId = frontTagId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    /**
     * Returns the int flag rather than a boolean; new objects start at 1.
     */
    public int isPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public String getBgMusicId() {
        return bgMusicId;
    }

    public void setBgMusicId(String bgMusicId) {
        this.bgMusicId = bgMusicId;
    }

    public long getArticleCreateTime() {
        return articleCreateTime;
    }

    public void setArticleCreateTime(long articleCreateTime) {
        this.articleCreateTime = articleCreateTime;
    }

    public long getArticleModifyTime() {
        return articleModifyTime;
    }

    public void setArticleModifyTime(long articleModifyTime) {
        this.articleModifyTime = articleModifyTime;
    }

    public String getLastVisitAlbumId() {
        return lastVisitAlbumId;
    }

    public void setLastVisitAlbumId(String lastVisitAlbumId) {
        this.lastVisitAlbumId = lastVisitAlbumId;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getUserTemplateImgUrl() {
        return userTemplateImgUrl;
    }

    public void setUserTemplateImgUrl(String userTemplateImgUrl) {
        this.userTemplateImgUrl = userTemplateImgUrl;
    }

    public void setTitleFontId(String titleFontId) {
        this.titleFontId = titleFontId;
    }

    public String getTitleFontId() {
        return titleFontId;
    }

    private static final class ParcelCreator
            implements Parcelable.Creator<ArticleProperty>, Serializable {
        /**
         * Delegates to the Parcel constructor, so the read order is defined in one place.
         */
        @Override
        public ArticleProperty createFromParcel(Parcel source) {
            return new ArticleProperty(source);
        }

        @Override
        public ArticleProperty[] newArray(int size) {
            return new ArticleProperty[size];
        }
    }

}
