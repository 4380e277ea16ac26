/*
 * Request parameters for an article list query: author, user category and sort order, on top of
 * the shared list paging fields.
 */
package com.jalnelix.tuwen.column.model.request;

import com.jalnelix.tuwen.model.request.QueryListBaseParam;

import java.io.Serializable;

public class QueryArticleParam extends QueryListBaseParam implements Serializable {

    /**
     * Value the order field starts with.
     */
    public static final int DEFAULT_ORDER = 0;

    public String authorId;
    public int userCateId;
    public int order = 0;
}
