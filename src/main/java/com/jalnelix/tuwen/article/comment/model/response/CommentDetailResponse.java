/*
 * One page of comments, extending RefreshBaseResponse with an items list; each item nests an
 * author bean and a parent-author bean holding user id, nickname and avatar.
 */
package com.jalnelix.tuwen.article.comment.model.response;

import com.jalnelix.tuwen.model.response.RefreshBaseResponse;

import java.io.Serializable;
import java.util.List;

public class CommentDetailResponse extends RefreshBaseResponse implements Serializable {


    public List<ItemsBean> items;


    public static class ItemsBean implements Serializable {
        public String articleId;
        public String authorId;
        public String parentId;
        public String parentAuthorId;
        /**
         * createTime is a raw long, kept alongside createTimeFormat, which holds a ready-formatted
         * string for the same moment.
         */
        public long createTime;
        public String commentId;
        public String content;
        public String createTimeFormat;
        public String parentContent;

        public AuthorBean author;
        public ParentAuthorBean parentAuthor;

        /**
         * ParentAuthorBean and AuthorBean declare the same three fields but are distinct types, so
         * a value of one cannot be assigned to the other.
         */
        public static class ParentAuthorBean  implements Serializable{
            public String userId;
            public String nickName;
            public String headImg;
        }

        public static class AuthorBean  implements Serializable{
            public String userId;
            public String nickName;
            public String headImg;
        }
    }
}
