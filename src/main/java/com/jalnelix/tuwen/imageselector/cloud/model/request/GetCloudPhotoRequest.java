/*
 * Request for one page of an album. Both flags default to true, and pageNumber and pageSize start
 * at zero unless set.
 */
package com.jalnelix.tuwen.imageselector.cloud.model.request;

import java.io.Serializable;

/**
 * 获取云相册图片请求对象
 */

public class GetCloudPhotoRequest implements Serializable{
    public boolean withUserInfo = true;
    public boolean uploadPic = true;
    public String albumId;
    public int pageNumber;
    public int pageSize;

}
