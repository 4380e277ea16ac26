/*
 * Describes one page of a channel's dynamic feed plus the channel context around it: tag info, a
 * list of users, the viewer's admin and joined flags, a member count, share data and a rank page
 * URL. Each feed item states through a type code what happened. An item can also carry its
 * senders, a linked article and a parent comment. Every nested type is a static class implementing
 * Serializable.
 */
package com.jalnelix.tuwen.channel.model.response;

import com.jalnelix.tuwen.model.response.RefreshBaseResponse;
import com.jalnelix.tuwen.share.NewShareInfo;

import java.io.Serializable;
import java.util.List;

public class GetChannelDynamicResponse extends RefreshBaseResponse implements Serializable{

    /**
     * These are the codes for ItemsBean.type. Nothing in this class checks that a type falls
     * within 1 to 4.
     */
    public static final int TYPE_PUBLISH = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_PRAISE = 3;
    public static final int TYPE_PRAISE_NEW = 4;

    public List<ItemsBean> items;
    public NewShareInfo share;
    public NewShareInfo userRankShare;
    /**
     * userList and userNum are independent fields; nothing here keeps the list's size equal to the
     * count.
     */
    public List<UserListBean> userList;
    public TagInfoBean tagInfo;
    public boolean isAdmin;
    public boolean joined;
    public int userNum;
    public String userRankUrl;
    /**
     * Kept as a string, so any time arithmetic needs the caller to parse it first.
     */
    public String serverTime;

    public static class UserListBean implements Serializable {

        public int tagId;
        public String userId;
        public String userHead;
        public String userNick;
        public boolean isAdmin;
        public int id;
        public int status;
    }

    public static class TagInfoBean implements Serializable {

        public int id;
        public String desc;
        public String name;
        public String coverImgUrl;
        public String bannerImgUrl;
        public String introImgUrl;
    }

    /**
     * One feed entry. type is meant to hold one of the TYPE_ codes above. Nested objects such as
     * articleInfo and parentComment are plain references that may be null.
     */
    public static class ItemsBean implements Serializable {

        public int id;
        public int tagId;
        public String senderId;
        /**
         * senders holds full profiles, senderIds holds only ids, and senderId holds a single id.
         * No code here keeps the three consistent.
         */
        public List<SendersBean> senders;
        public List<String> senderIds;
        public int status;
        public int type;
        public String createTime;
        public String title;
        public String content;
        public String articleId;
        public String referenceId;
        public String referenceUrl;
        public ChannelDynamicArticleInfoBean articleInfo;
        /**
         * commentId below is a long, while the feed item ids in this class are ints.
         */
        public ParentComment parentComment;

        public static class ChannelDynamicArticleInfoBean implements Serializable{
            public String articleId;
            public String title;
            public String summary;
            public String cover;
            public String articleUrl;
        }

        /**
         * The fields match ParentComment.AuthorInfo, but the two are separate classes, so neither
         * can be assigned to the other.
         */
        public static class SendersBean implements Serializable {
            public boolean allDefault;
            public boolean anyDefault;
            public boolean isDefaultHead;
            public boolean isDefaultNick;
            public String userId;
            public String headImg;
            public String nickName;
        }


        public static class ParentComment implements Serializable{
            public long commentId;
            public String authorId;
            public String content;
            public AuthorInfo author;

            public static class AuthorInfo implements Serializable{
                public boolean allDefault;
                public boolean anyDefault;
                public boolean isDefaultHead;
                public boolean isDefaultNick;
                public String userId;
                public String headImg;
                public String nickName;
            }
        }
    }
}
