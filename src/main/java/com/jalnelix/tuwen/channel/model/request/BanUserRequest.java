/*
 * Request body pairing a numeric channel tag id with a string user id.
 */
package com.jalnelix.tuwen.channel.model.request;

import java.io.Serializable;

public class BanUserRequest implements Serializable {
    public int tagId;
    public String userId;
}
