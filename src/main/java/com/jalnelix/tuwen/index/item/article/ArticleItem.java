/*
 * Holds the display fields of one article row, view type 1. The adapter creates one item per bean
 * and calls copyFrom before adding it, and the holder then reads the getters. Each of the two list
 * fields is copied into a new ArrayList when the bean's list is non-null and is left untouched
 * otherwise, so on a fresh item it stays null.
 */
package com.jalnelix.tuwen.index.item.article;

import com.jalnelix.musicplayerlib.search.MusicDO;
import com.jalnelix.tuwen.model.data.ArticleInfoBean;
import com.jalnelix.tuwen.model.data.ArticleTagBean;
import com.jalnelix.tuwen.model.data.SimpleUserBean;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ArticleItem implements MultiTypeAdapter.ItemType{
    private String type;
    private String articleId;
    private String articleUrl;
    private String title;
    private String content;
    private String coverImgUrl;
    private String author;
    private String authorId;
    private String authorAvatar;
    private MusicDO music;
    private int sourceUserNum;
    private int praiseCount;
    private int commentCount;
    private int visitCount;
    public ArticleTagBean tag;
    private boolean hasVideo;
    private boolean videoCover;
    private List<SimpleUserBean> sourceUsers;
    private List<String> coverImgUrls;
    /**
     * The bean itself, kept so the holder can open the article's music page from it.
     */
    private ArticleInfoBean articleInfo;

    /**
     * Must equal the key the adapter registers ArticleInfoViewHolderFactory under.
     */
    @Override
    public int getViewType() {
        return 1;
    }

    /**
     * Most fields are plain assignments, so strings, music, tag and the bean object are shared
     * with the bean; only the two lists get their own copy.
     */
    public void copyFrom(ArticleInfoBean bean) {
        type = bean.type;
        articleId = bean.articleId;
        articleUrl = bean.articleUrl;
        title = bean.title;
        content = bean.content;
        coverImgUrl = bean.coverImgUrl;
        if (bean.coverImgUrls != null) {
            coverImgUrls = new ArrayList<>();
            coverImgUrls.addAll(bean.coverImgUrls);
        }
        author = bean.author;
        authorId = bean.authorId;
        authorAvatar = bean.authorAvatar;
        music = bean.musicInfo;
        sourceUserNum = bean.sourceUserNum;
        praiseCount = bean.praiseCount;
        visitCount = bean.visitCount;
        commentCount = bean.commentCount;
        tag = bean.tagDO;
        videoCover = bean.videoCover;
        hasVideo = bean.hasVideo;
        if (bean.sourceUsers != null) {
            sourceUsers = new ArrayList<>();
            sourceUsers.addAll(bean.sourceUsers);
        }
        articleInfo = bean;
    }

    public String getType() {
        return type;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public MusicDO getMusic() {
        return music;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isVideoCover() {
        return videoCover;
    }

    public List<SimpleUserBean> getSourceUsers() {
        return sourceUsers;
    }

    /**
     * Null until copyFrom runs.
     */
    public ArticleInfoBean getArticleInfo() {
        return articleInfo;
    }
}
