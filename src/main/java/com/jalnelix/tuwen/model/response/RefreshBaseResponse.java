package com.jalnelix.tuwen.model.response;

import java.io.Serializable;

/**
 * Paging state of a list response: whether another page follows, and how many items there are in
 * all.
 */
public class RefreshBaseResponse implements Serializable {
    public boolean nextPage;
    /**
     * The total over all pages, not the size of this page.
     */
    public long totalCount;
}
