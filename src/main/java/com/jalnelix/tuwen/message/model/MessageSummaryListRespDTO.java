/*
 * Holds one page of group summaries, a total count, a next-page flag and the server time.
 */
package com.jalnelix.tuwen.message.model;

import java.io.Serializable;
import java.util.List;

public class MessageSummaryListRespDTO implements Serializable {

    public int totalCount;
    public List<MessageSummaryDO> items;
    public boolean nextPage;
    public String serverTime;
}
