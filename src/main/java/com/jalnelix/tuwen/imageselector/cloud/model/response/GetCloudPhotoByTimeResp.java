/*
 * Album page as a flat list. Each item carries its own photo fields plus the uploading user, with
 * no grouping by person.
 */
package com.jalnelix.tuwen.imageselector.cloud.model.response;

import com.jalnelix.tuwen.model.data.SimpleUserBean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取云相册对象(按时间区分)
 */

public class GetCloudPhotoByTimeResp extends BaseGetCloudPhotoResp implements Serializable{
    public List<ItemsBean> items;


    public static class ItemsBean implements Serializable{
        public int id;
        public String url;
        public int status;
        public String createTime;
        public String albumId;
        public String userId;
        public SimpleUserBean user;
    }
}
