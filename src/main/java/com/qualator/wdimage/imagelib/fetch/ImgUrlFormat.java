/*
 * Carries the CDN rewrite options for one image URL: size, compression, sharpening, tag colour and
 * text, zoom and output format. A zero int or an empty string means not set, and
 * ImageUrl.formatUrl skips each such field. When both width and height are 0, formatUrl falls back
 * to the view's layout size.
 */
package com.qualator.wdimage.imagelib.fetch;

/**
 * 图片uri转换参数
 */
public class ImgUrlFormat {
    /** 宽*/
    private int width;
    /** 高*/
    private int height;
    /** 压缩度*/
    private int compressPercent;
    /** 图片是否锐化*/
    private int sharpen;
    /** 图片标记颜色*/
    private int tagColor;
    /** 图片标记文字*/
    private String tagText;
    /** 图片放大倍数*/
    private int zoom;
    /** 图片格式*/
    private String format;
    /** 是否开启url格式*/
    private boolean urlFormat;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCompressPercent() {
        return compressPercent;
    }

    public void setCompressPercent(int compressPercent) {
        this.compressPercent = compressPercent;
    }

    public int getSharpen() {
        return sharpen;
    }

    public void setSharpen(int sharpen) {
        this.sharpen = sharpen;
    }

    public int getTagColor() {
        return tagColor;
    }

    public void setTagColor(int tagColor) {
        this.tagColor = tagColor;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * The flag has no getter and is read back only through toString.
     */
    @Deprecated
    public void setUrlFormat(boolean urlFormat) {
        this.urlFormat = urlFormat;
    }

    @Override
    public String toString() {
        // Prints compressPercent as cp and sharpen as sd, the same keys UrlParamSet lists. tagText
        // and format are quoted, and a null value prints as null.
        return "WdImgUrlFormat{" +
                "width=" + width +
                ", height=" + height +
                ", cp=" + compressPercent +
                ", sd=" + sharpen +
                ", tagColor=" + tagColor +
                ", tagTxt='" + tagText + '\'' +
                ", zoom=" + zoom +
                ", imgFormat='" + format + '\'' +
                ", isUrlFormat=" + urlFormat +
                '}';
    }
}
