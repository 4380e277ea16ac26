/*
 * Event carrying the VideoItem whose video the user asked to replace.
 */
package com.jalnelix.tuwen.article.edit.plugin.video;

public class EditVideoEvent {

    public final VideoItem item;

    public EditVideoEvent(VideoItem item) {
        this.item = item;
    }

}
