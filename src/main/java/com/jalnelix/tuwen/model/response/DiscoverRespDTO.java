package com.jalnelix.tuwen.model.response;

import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of newest articles.
 */
public class DiscoverRespDTO extends RefreshBaseResponse implements Serializable {
    /**
     * The paging flags, nextPage and totalCount, come from RefreshBaseResponse.
     */
    public List<QueryArticleResponse.ArticleInfo> items;

    /**
     * A front tag (topic) with its header images.
     */
    public static class FrontTagItem implements Serializable {
        public String name;
        public String introImgUrl;
        public String bannerImgUrl;
    }
}
