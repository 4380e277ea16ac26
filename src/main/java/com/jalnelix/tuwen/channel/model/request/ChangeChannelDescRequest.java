/*
 * Request body with a channel tag id and the new description text.
 */
package com.jalnelix.tuwen.channel.model.request;

import java.io.Serializable;

public class ChangeChannelDescRequest implements Serializable {
    public int tagId;
    public String desc;
}
