/*
 * Request body naming the target album and the image URLs to add to it.
 */
package com.jalnelix.tuwen.imageselector.cloud.model.request;

import java.io.Serializable;
import java.util.List;

/**
 * 向云相册提交图片请求对象
 */

public class AddCloudPhotoRequest implements Serializable{
    public String albumId;
    public List<String> urls;
}
