/*
 * Paging input for the album list; pageSize is 20 unless the caller changes it.
 */
package com.jalnelix.tuwen.cloudimg.model.request;

import java.io.Serializable;

public class GetCloudAlbumRequest implements Serializable {

    //页码
    public int pageNumber;
    //页大小
    public int pageSize = 20;
}
