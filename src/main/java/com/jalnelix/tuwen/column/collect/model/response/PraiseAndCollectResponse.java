/*
 * Serializable result pairing a collected flag with an integer count.
 */
package com.jalnelix.tuwen.column.collect.model.response;

import java.io.Serializable;

public class PraiseAndCollectResponse implements Serializable{
    public boolean collected;
    public int  count;

}
