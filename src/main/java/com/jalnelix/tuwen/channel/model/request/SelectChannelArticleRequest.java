/*
 * Request body pairing a numeric channel tag id with a string article id.
 */
package com.jalnelix.tuwen.channel.model.request;

import java.io.Serializable;

public class SelectChannelArticleRequest implements Serializable {
    public int tagId;
    public String articleId;
}
