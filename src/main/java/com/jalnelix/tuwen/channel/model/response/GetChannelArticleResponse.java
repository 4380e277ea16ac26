/*
 * One page of a channel's articles, with share info and the tag's header details, on top of the
 * shared refresh base response.
 */
package com.jalnelix.tuwen.channel.model.response;

import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.model.response.RefreshBaseResponse;
import com.jalnelix.tuwen.share.NewShareInfo;

import java.io.Serializable;
import java.util.List;

public class GetChannelArticleResponse extends RefreshBaseResponse implements Serializable {

    public List<QueryArticleResponse.ArticleInfo> items;

    public NewShareInfo share;

    public FrontTagInfo tagInfo;
    
    /**
     * This inner class is non-static, so each instance keeps a reference to its enclosing
     * response. Serializing a tag info therefore serializes that response too.
     */
    public class FrontTagInfo implements Serializable {
        public Long     id;
        public String   name;
        public String   coverImgUrl;
        public String   description;
        public String   bannerImgUrl;
        public String   introImgUrl;
        /**
         * Starts at 0 when no value is assigned.
         */
        public Integer  unReadNum = 0;    //未读数
    }
}
