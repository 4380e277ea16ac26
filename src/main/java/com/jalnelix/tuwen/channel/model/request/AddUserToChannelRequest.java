/*
 * Request body holding only the numeric id of the channel tag.
 */
package com.jalnelix.tuwen.channel.model.request;

import java.io.Serializable;

public class AddUserToChannelRequest implements Serializable {
    public int tagId;
}
