/*
 * Paged dynamic feed query for one tag. It starts at 20 items per page and a user limit of 10;
 * callers may overwrite both values.
 */
package com.jalnelix.tuwen.channel.model.request;

import java.io.Serializable;

public class GetChannelDynamicRequest implements Serializable {

    private static final int DEF_PAGE_SIZE = 20;
    private static final int DEF_USER_LIMIT = 10;

    public int pageNumber;
    public int pageSize = DEF_PAGE_SIZE;
    public int userLimit = DEF_USER_LIMIT;
    public int tagId;
}
