package com.jalnelix.tuwen.article.model.event;

/**
 * Posted when a draft has been saved.
 */
public class SaveDraftEvent {
}
