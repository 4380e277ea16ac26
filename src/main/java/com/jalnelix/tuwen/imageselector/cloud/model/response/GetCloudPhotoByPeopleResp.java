/*
 * Album page whose photos are grouped by uploader. Each ItemsBean pairs one user with that user's
 * photos, and myPhoto holds the requesting user's own group in the same shape.
 */
package com.jalnelix.tuwen.imageselector.cloud.model.response;

import com.jalnelix.tuwen.model.data.SimpleUserBean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取云相册对象(根据用户区分)
 *
 */

public class GetCloudPhotoByPeopleResp extends BaseGetCloudPhotoResp implements Serializable{
    public List<ItemsBean> items;
    public MyPhotoBean myPhoto;


    public static class ItemsBean implements Serializable {

        public SimpleUserBean user;
        public List<PhotoListBean> photoList;

        /**
         * This nested type is separate from MyPhotoBean.PhotoListBean. The two have the same
         * fields but cannot be assigned to each other.
         */
        public static class PhotoListBean implements Serializable {
            public int id;
            public String url;
            public int status;//状态值
            public String createTime;
            public String albumId;
            public String userId;
        }
    }

    public static class MyPhotoBean implements Serializable {
        public SimpleUserBean user;
        public List<PhotoListBean> photoList;

        /**
         * Duplicates ItemsBean.PhotoListBean field for field, yet it is a distinct type.
         */
        public static class PhotoListBean implements Serializable {
            public int id;
            public String url;
            public int status;
            public String createTime;
            public String albumId;
            public String userId;
        }
    }
}
