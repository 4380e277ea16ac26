/*
 * Result of creating an album, holding the new album's entry.
 */
package com.jalnelix.tuwen.cloudimg.model.reponse;

import java.io.Serializable;

public class CreateAlbumResponse implements Serializable {

    public CloudAlbumData.ItemsBean albumInfo;
}
