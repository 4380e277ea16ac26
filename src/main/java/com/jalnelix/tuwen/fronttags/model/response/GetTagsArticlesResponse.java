/*
 * Carries a tag's article page: share text, image, link and title in ShareInfo, the tag's own
 * info, and the list of article items, on top of the refresh base response fields.
 */
package com.jalnelix.tuwen.fronttags.model.response;

import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.model.response.DiscoverRespDTO;
import com.jalnelix.tuwen.model.response.RefreshBaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 响应
 */

public class GetTagsArticlesResponse extends RefreshBaseResponse implements Serializable {

    public ShareInfo share;
    public DiscoverRespDTO.FrontTagItem tagInfo;
    public List<QueryArticleResponse.ArticleInfo> items;

    public class ShareInfo implements Serializable{

        public String description;
        public String image;
        public String linkUrl;
        public String title;
    }
}
