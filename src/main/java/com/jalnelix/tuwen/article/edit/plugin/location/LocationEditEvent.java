/*
 * EventBus payload carrying the LocationItem whose location the user asked to edit.
 */
package com.jalnelix.tuwen.article.edit.plugin.location;

public class LocationEditEvent {

    public final LocationItem item;

    public LocationEditEvent(LocationItem item) {
        this.item = item;
    }

}
