/*
 * Wraps a PublishArticleResponse, set once through the constructor, as the event's only field.
 */
package com.jalnelix.tuwen.model.eventbus;

import com.jalnelix.tuwen.article.detail.model.response.PublishArticleResponse;

import java.io.Serializable;

public class PublishSuccessEvent implements Serializable {
    public PublishArticleResponse response;

    public PublishSuccessEvent(PublishArticleResponse response) {
        this.response = response;
    }
}
