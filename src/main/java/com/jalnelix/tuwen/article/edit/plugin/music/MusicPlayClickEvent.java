/*
 * Posted by MusicViewHolder after a play-button tap; carries the item and its adapter position.
 */
package com.jalnelix.tuwen.article.edit.plugin.music;

public class MusicPlayClickEvent {
    public final MusicItem item;
    public final int position;


    public MusicPlayClickEvent(MusicItem item, int position) {
        this.item = item;
        this.position = position;
    }
}
