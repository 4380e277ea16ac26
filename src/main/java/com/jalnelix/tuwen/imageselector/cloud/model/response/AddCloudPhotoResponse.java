/*
 * Response body of the add call, holding the list of URLs it returned.
 */
package com.jalnelix.tuwen.imageselector.cloud.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * 向云相册提交图片返回对象
 * 返回urls
 */

public class AddCloudPhotoResponse implements Serializable{
    public List<String> urls;
}
