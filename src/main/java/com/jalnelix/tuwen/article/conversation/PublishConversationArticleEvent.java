/*
 * EventBus payload carrying the cover image url chosen for a conversation article.
 */
package com.jalnelix.tuwen.article.conversation;

import java.io.Serializable;

public class PublishConversationArticleEvent implements Serializable {


    public String cover;

    public PublishConversationArticleEvent(String cover) {
        this.cover = cover;
    }
}
