/*
 * Input for album deletion, naming the album by id.
 */
package com.jalnelix.tuwen.cloudimg.model.request;

import java.io.Serializable;

public class DeleteAlbumRequest implements Serializable {

    //相册id
    public String albumId;
}
