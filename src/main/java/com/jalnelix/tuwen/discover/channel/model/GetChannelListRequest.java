/*
 * Holds paging parameters for a channel list request, with twenty rows per page unless pageSize is
 * changed.
 */
package com.jalnelix.tuwen.discover.channel.model;

import java.io.Serializable;

public class GetChannelListRequest implements Serializable {

    private static final int DEFAULT_ROWS_PER_PAGE = 20;

    public int pageNumber;
    public int pageSize = DEFAULT_ROWS_PER_PAGE;

    public long channelTime;
}
