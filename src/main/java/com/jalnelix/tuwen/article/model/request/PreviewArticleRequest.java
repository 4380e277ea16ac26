package com.jalnelix.tuwen.article.model.request;

import java.io.Serializable;
import java.util.List;

/**
 * The article sent for a preview: its properties and the uploaded items in order.
 */
public class PreviewArticleRequest implements Serializable {
    public String previewId;
    public String articleId;
    public String tagId;
    public String frontTagId;
    public String albumId;
    public String title;
    public String coverImgUrl;
    public String bgMusicId;
    public int type;
    public int templateId;
    public int isPublic;
    /**
     * Items are in the order they appear in the article and are sent as listed.
     */
    public List<ArticleItem> contents;
    public ArticleExtra extra;

    /**
     * One item: its type code, text, url, server id, owner and the item's own extra data (JSON).
     */
    public static class ArticleItem implements Serializable {
        public int type;
        public String text;
        public String url;
        public String extra;
        /**
         * An Integer so that an item the server has not given an id to yet can be sent with null.
         */
        public Integer remoteId;
        public String userId;
    }

    public static class ArticleExtra implements Serializable {
        public String titleFontId;
    }
}
