/*
 * Posted by MusicViewHolder to ask the music plugin to pick another song for this item.
 */
package com.jalnelix.tuwen.article.edit.plugin.music;

public class MusicEditEvent {

    public final MusicItem item;

    public MusicEditEvent(MusicItem item) {
        this.item = item;
    }
}
