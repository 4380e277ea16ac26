/*
 * Input for album creation, also used as the new-photo count request.
 */
package com.jalnelix.tuwen.cloudimg.model.request;

import java.io.Serializable;

public class CreateAlbumRequest implements Serializable {

    //相册id
    public String albumId;
    //相册自定义标题名称
    public String title;
    //相册图片上限
    public int picLimit;
}
