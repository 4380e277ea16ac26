/*
 * Event carrying images picked from the drawer and the index to insert them at. The position stays
 * -1 unless it is set, and DrawerDragHelper passes -1 when it finds no insertion point.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.a;

import com.jalnelix.tuwen.imageselector.data.ImageInfo;

import java.util.List;

public class DrawerSelectionEvent {
    private List<ImageInfo> images;
    private int             position = -1;

    public DrawerSelectionEvent(List<ImageInfo> images) {
        this.images = images;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<ImageInfo> getImages() {
        return this.images;
    }
}
