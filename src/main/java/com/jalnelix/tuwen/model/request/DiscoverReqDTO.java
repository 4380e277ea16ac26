/*
 * Paging request stamped with a systemTime long; pageSize defaults to 20 and pageNumber to 0.
 */
package com.jalnelix.tuwen.model.request;

import java.io.Serializable;

public class DiscoverReqDTO implements Serializable{
    public long systemTime;
    public int pageSize = 20;
    public int pageNumber;
}
