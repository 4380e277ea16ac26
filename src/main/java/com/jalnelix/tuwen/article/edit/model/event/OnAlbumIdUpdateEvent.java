/*
 * Immutable event carrying the new album id, stored as given with no check, so null is possible.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import java.io.Serializable;

/**
 * 绑定的专辑id信息更新
 */

public class OnAlbumIdUpdateEvent implements Serializable {
    public final String albumId;

    public OnAlbumIdUpdateEvent(String albumId) {
        this.albumId = albumId;
    }
}
