/*
 * Request body carrying the ID of the article whose share count should go up.
 */
package com.jalnelix.tuwen.article.detail.model.request;

import java.io.Serializable;

public class AddShareNumReqDTO implements Serializable {

    /**
     * 分享的文章ID
     */
    public String articleId;
}
