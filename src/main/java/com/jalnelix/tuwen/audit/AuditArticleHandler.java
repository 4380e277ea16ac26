/*
 * Accepts an audit index article event; handle has an empty body, so nothing happens.
 */
package com.jalnelix.tuwen.audit;

import com.jalnelix.tuwen.index.model.event.AuditIndexArticleEvent;

public class AuditArticleHandler {

    public static void handle(AuditIndexArticleEvent event) {
    }
}
