/*
 * Paging base with pageNumber starting at 1, unlike DiscoverReqDTO whose pageNumber starts at 0.
 */
package com.jalnelix.tuwen.model.request;

import java.io.Serializable;

public class QueryListBaseParam implements Serializable {
    public static final int DEFAULT_ROWS_PER_PAGE = 20;

    public int pageNumber = 1;
    public int pageSize = DEFAULT_ROWS_PER_PAGE;
}
