/*
 * Carries an album id; with no constructor, callers assign albumId after creating it.
 */
package com.jalnelix.tuwen.model.eventbus;

import java.io.Serializable;

public class ChooseCloudPhotoEvent implements Serializable {
    public String albumId;
}
