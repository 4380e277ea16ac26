/*
 * Paging request by scope: pageSize defaults to 20 and pageNumber to 0.
 */
package com.jalnelix.tuwen.message.model;

import java.io.Serializable;

public class MyMsgReqDTO implements Serializable {
    public String scope;
    public int pageSize = 20;
    public int pageNumber;
    public String lastRequestTime;
}
