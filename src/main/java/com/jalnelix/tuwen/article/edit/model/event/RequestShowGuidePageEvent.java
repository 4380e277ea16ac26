/*
 * Immutable request carrying the GuidePage to display, stored as the given reference.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import com.jalnelix.tuwen.ui.view.guide.GuidePage;

import java.io.Serializable;

public class RequestShowGuidePageEvent implements Serializable {
    public final GuidePage guidePage;

    public RequestShowGuidePageEvent(GuidePage guidePage) {
        this.guidePage = guidePage;
    }
}
