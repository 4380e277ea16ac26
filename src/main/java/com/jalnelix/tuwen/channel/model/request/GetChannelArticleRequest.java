/*
 * Paged article query for a front tag; pageSize starts at 20 unless the caller overwrites it.
 */
package com.jalnelix.tuwen.channel.model.request;

import java.io.Serializable;

public class GetChannelArticleRequest implements Serializable {

    private static final int DEF_PAGE_SIZE = 20;

    public int pageNumber;
    public int pageSize = DEF_PAGE_SIZE;
    public int frontTagId;
    public int order;
}
