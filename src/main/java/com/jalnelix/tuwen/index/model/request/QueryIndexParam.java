/*
 * Adds a long channelTime value to the list query parameters inherited from the base param.
 */
package com.jalnelix.tuwen.index.model.request;

import com.jalnelix.tuwen.model.request.QueryListBaseParam;

import java.io.Serializable;

public class QueryIndexParam extends QueryListBaseParam implements Serializable {
    public long channelTime;
}
