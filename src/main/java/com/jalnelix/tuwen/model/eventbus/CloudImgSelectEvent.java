/*
 * Carries one album id, set once through the constructor.
 */
package com.jalnelix.tuwen.model.eventbus;

import java.io.Serializable;

public class CloudImgSelectEvent implements Serializable {
    public String albumId;

    public CloudImgSelectEvent(String albumId) {
        this.albumId = albumId;
    }
}
