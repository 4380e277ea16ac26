/*
 * Holds one font's remote data (id, name, size, download URL, preview images) and its local
 * download state (download id, bytes received, local URI). Copying is done field by field through
 * update, which the copy constructor and clone reuse. updateRemoteData refreshes only the
 * server-side fields, so a bean that already tracks a download keeps its id, download id and local
 * URI. Equality rests on fontId alone, so a stale copy and a fresh one for the same font count as
 * the same item.
 */
package com.jalnelix.tuwen.font.model.data;

import com.facebook.common.internal.Objects;

import java.io.Serializable;

public class BaseFontBean implements Serializable {
    /**
     * -1 is the starting value; the six-argument constructor leaves it at -1, downloadByteCount at
     * 0 and fontLocalUri null.
     */
    private long downloadId = -1L;
    private String fontId;
    private String fontName;
    private int downloadByteCount;
    private int fontByteCount;
    private String fontDownloadUrl;
    private String fontLocalUri;
    private String fontImgUri;
    private String fontSelectImgUri;

    public BaseFontBean() {
    }

    /**
     * Makes an independent bean with every field copied from data, including download state.
     */
    public BaseFontBean(BaseFontBean data) {
        update(data);
    }

    public BaseFontBean(String fontId, String fontName, int fontByteCount, String fontDownloadUrl, String fontImgUri, String fontSelectImgUri) {
        this.fontId = fontId;
        this.fontName = fontName;
        this.fontByteCount = fontByteCount;
        this.fontDownloadUrl = fontDownloadUrl;
        this.fontImgUri = fontImgUri;
        this.fontSelectImgUri = fontSelectImgUri;
    }

    /**
     * Builds the copy through the copy constructor rather than super.clone, so no
     * CloneNotSupportedException can arise.
     */
    @Override
    protected Object clone() {
        return new BaseFontBean(this);
    }

    /**
     * Overwrites all nine fields with the values from bean, local download state included.
     */
    public void update(BaseFontBean bean) {
        this.downloadId = bean.getDownloadId();
        this.downloadByteCount = bean.getDownloadByteCount();
        this.fontId = bean.getFontId();
        this.fontName = bean.getFontName();
        this.fontByteCount = bean.getFontByteCount();
        this.fontDownloadUrl = bean.getFontDownloadUrl();
        this.fontLocalUri = bean.getFontLocalUri();
        this.fontImgUri = bean.getFontImgUri();
        this.fontSelectImgUri = bean.getFontSelectImgUri();
    }

    /**
     * Leaves downloadId, fontId and fontLocalUri untouched and copies the other six fields,
     * downloadByteCount among them.
     */
    public void updateRemoteData(BaseFontBean bean) {
        this.downloadByteCount = bean.getDownloadByteCount();
        this.fontName = bean.getFontName();
        this.fontByteCount = bean.getFontByteCount();
        this.fontDownloadUrl = bean.getFontDownloadUrl();
        this.fontImgUri = bean.getFontImgUri();
        this.fontSelectImgUri = bean.getFontSelectImgUri();
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getFontDownloadUrl() {
        return fontDownloadUrl;
    }

    public void setFontDownloadUrl(String fontDownloadUrl) {
        this.fontDownloadUrl = fontDownloadUrl;
    }

    public String getFontLocalUri() {
        return fontLocalUri;
    }

    public void setFontLocalUri(String fontLocalUri) {
        this.fontLocalUri = fontLocalUri;
    }

    public String getFontId() {
        return fontId;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getDownloadByteCount() {
        return downloadByteCount;
    }

    public void setDownloadByteCount(int downloadByteCount) {
        this.downloadByteCount = downloadByteCount;
    }

    public int getFontByteCount() {
        return fontByteCount;
    }

    public void setFontByteCount(int fontByteCount) {
        this.fontByteCount = fontByteCount;
    }

    public String getFontImgUri() {
        return fontImgUri;
    }

    public void setFontImgUri(String fontImgUri) {
        this.fontImgUri = fontImgUri;
    }

    public String getFontSelectImgUri() {
        return fontSelectImgUri;
    }

    public void setFontSelectImgUri(String fontSelectImgUri) {
        this.fontSelectImgUri = fontSelectImgUri;
    }

    /**
     * Compares fontId only, with Objects.equal, so two beans whose fontId is null also count as
     * equal, and a FontTypeBean can equal a plain BaseFontBean.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof BaseFontBean && Objects.equal(((BaseFontBean) obj).fontId, this.fontId);
    }
}
