/*
 * Holds the paging request for a front tag's articles: tag id, page number and page size, which
 * defaults to 10.
 */
package com.jalnelix.tuwen.fronttags.model.request;

import com.jalnelix.tuwen.model.response.RefreshBaseResponse;

import java.io.Serializable;

/**
 * 参数
 */

public class GetTagsArticlesParam extends RefreshBaseResponse implements Serializable {

    public int frontTagId;
    public int pageNumber;
    public int pageSize =10;

}
