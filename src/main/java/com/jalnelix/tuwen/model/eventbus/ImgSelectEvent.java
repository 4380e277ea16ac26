/*
 * Carries an image plus an action code. The constants SELECTED (1) and UN_SELECTED (2) name its
 * values, though the constructor accepts any int.
 */
package com.jalnelix.tuwen.model.eventbus;

import com.jalnelix.tuwen.imageselector.data.ImageInfo;

import java.io.Serializable;

public class ImgSelectEvent implements Serializable {

    public static final int SELECTED = 1;
    public static final int UN_SELECTED = 2;

    public int actionType;
    public ImageInfo imageInfo;

    public ImgSelectEvent(int actionType, ImageInfo imageInfo) {
        this.actionType = actionType;
        this.imageInfo = imageInfo;
    }
}
