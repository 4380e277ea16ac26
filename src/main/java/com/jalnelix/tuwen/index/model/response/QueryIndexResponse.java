/*
 * Holds the index query response: banners, article items, channels and a timestamp, on top of the
 * base refresh response fields. Each Channel nests a ChannelArticleInfo. writeToArticleInfoBean
 * converts that nested object into the ArticleInfoBean type used by the items list, renaming the
 * count fields and flattening the author into a name and an avatar.
 */
package com.jalnelix.tuwen.index.model.response;

import com.jalnelix.tuwen.model.data.ArticleInfoBean;
import com.jalnelix.tuwen.model.data.SimpleUserBean;
import com.jalnelix.tuwen.model.response.RefreshBaseResponse;

import java.io.Serializable;
import java.util.List;

public class QueryIndexResponse extends RefreshBaseResponse implements Serializable {

    public List<Banner> banners;
    public List<ArticleInfoBean> items;
    public List<Channel> channels;

    public long timestamp;

    public static class Banner implements Serializable {
        public String link;
        public String title;
        public String desc;
        public String imgUrl;
    }

    /**
     * Holds the data for one channel card: its images, its counts, the users shown with it and one
     * featured article. ChannelItem and ChannelPagerAdapter carry lists of these.
     */
    public static class Channel implements Serializable {
        public String name;
        public String desc;
        public String coverImgUrl;
        public String introImgUrl;
        public String bannerImgUrl;
        public ChannelArticleInfo articleInfo;
        public boolean isRecm;
        public int id;
        public int userNum;
        public int unReadNum;
        public int dynamicNum;

        /**
         * Holds the users shown with the channel as SimpleUserBean entries.
         */
        public List<SimpleUserBean> users;
    }

    public static class ChannelArticleInfo implements Serializable {

        public String articleId;
        public String title;

        public int status;
        public SimpleUserBean author;
        public String authorId;

        public String type;
        public String articleUrl;
        public String coverImgUrl;

        public int commentNum;
        public int praise;
        public int visit;
        public int collect;

        public int isPublic;
        public int templateId;
        public boolean videoCover;
        public boolean hasVideo;

        /**
         * Builds a new bean field by field and returns it, leaving this object unchanged.
         */
        public ArticleInfoBean writeToArticleInfoBean(){
            ArticleInfoBean bean = new ArticleInfoBean();
            bean.articleId = articleId;
            bean.articleUrl = articleUrl;
            // With a null author, the bean's author and authorAvatar keep their defaults and no
            // exception is thrown.
            if(author != null){
                bean.author = author.nickName;
                bean.authorAvatar = author.headImg;
            }
            // authorId comes from this object's own field, not from the nested author, so it is
            // copied even when author is null.
            bean.authorId = authorId;
            // The counts are renamed on copy: collect, commentNum, praise and visit become
            // collectCount, commentCount, praiseCount and visitCount.
            bean.collectCount = collect;
            bean.commentCount = commentNum;
            bean.coverImgUrl = coverImgUrl;
            bean.hasVideo = hasVideo;
            bean.isPublic = isPublic;
            bean.praiseCount = praise;
            bean.status = status;
            bean.templateId = templateId;
            bean.title = title;
            bean.type = type;
            bean.videoCover = videoCover;
            bean.visitCount = visit;
            return bean;
        }
    }
}
