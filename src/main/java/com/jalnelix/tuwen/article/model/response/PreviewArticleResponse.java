package com.jalnelix.tuwen.article.model.response;

import com.jalnelix.tuwen.article.detail.model.response.ConversationSpeaker;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A made preview: its id and page, the chosen and offered templates, and what the page shows.
 */
public class PreviewArticleResponse implements Serializable {
    public String previewId;
    public String previewUrl;
    public String coverImgUrl;
    /**
     * This is an int here, while PreviewArticleRequest sends bgMusicId as a String, so it must be
     * converted when copied between them.
     */
    public int bgMusicId;
    public int templateId;
    public int isPublic;
    public boolean hasVideo;
    public ConversationSpeaker leftUser;
    public ConversationSpeaker rightUser;
    public ArrayList<ArticleTemplate> templateList;
    public ArrayList<ArticleTemplate> sourceTemplateList;

    /**
     * A template: its look (background colour without '#', "Dark" or "Light" style) and, for the
     * user's own one, the cover image; isLocal marks one made on this device.
     */
    public static class ArticleTemplate implements Serializable {
        public int id;
        public String name;
        public String coverImgUrl;
        public String userTemplateImgUrl;
        /**
         * Add the '#' back before parsing, e.g. "FFFFFF" becomes "#FFFFFF" for Color.parseColor.
         */
        public String backgroundColor;
        public String style;
        public boolean isLocal;
    }
}
