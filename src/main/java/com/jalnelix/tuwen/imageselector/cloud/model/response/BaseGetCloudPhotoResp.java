/*
 * Fields shared by both album-listing responses: album info, server time, upload limits and the
 * applying users. It extends RefreshBaseResponse, so each subclass adds only its own items list.
 */
package com.jalnelix.tuwen.imageselector.cloud.model.response;

import com.jalnelix.tuwen.model.data.SimpleUserBean;
import com.jalnelix.tuwen.model.response.RefreshBaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 代表GetCloudPhotoByTimeResp和GetCloudPhotoByPeopleResp的公共数据
 */

public class BaseGetCloudPhotoResp extends RefreshBaseResponse implements Serializable{

    public AlbumInfoBean albumInfo;
    public String serverTime;
    public UploadPicConditionBean uploadPicCondition;
    /**
     * Users who applied to the album, in the same SimpleUserBean form the item lists use.
     */
    public List<SimpleUserBean> applyUsers;


    public static class AlbumInfoBean implements Serializable {
        /**
         * The five constants below are the values AlbumInfoBean.status is compared with; 0 is the
         * only non-negative-error state and -1 the only negative one.
         */
        public static final int CHECK_OK = 0;//等待访问权限校验成功
        public static final int CHECK_AUDIT = 1;//等待审核
        public static final int CHECK_AUDIT_DELETE = 2;//审核已删除
        public static final int CHECK_AUDIT_REJECT= 3;//审核未通过
        public static final int CHECK_USER_DELETE = -1;//用户已删除
        public String albumId;
        public String createTime;
        public List<String> coverImgUrls;//封面缩略图
        public SimpleUserBean author;//创建人
        public String authorId;//创建人ID
        public int relationNum; //关联数量
        public int status;//模块状态
        public int userNum;//当前参与人数
        public String title;
        public String inviteUrl;//邀请二维码。创建者才会获得该字段
    }

    /**
     * Upload quota for the album. Each limit is meant to apply only when its matching Check flag
     * is true.
     */
    public static class UploadPicConditionBean implements Serializable {
        public boolean picLimitCheck;//	boolean	是否需要限制可上传的图片数量
        public int picLimit;//	int	图片数量限制
        /**
         * Photo count that sits alongside picLimit and leftPicNum.
         */
        public int picNum;
        public int leftPicNum;//	int	剩余可上传图片数量
        public boolean userLimitCheck;//	boolean	是否需要限制可上传图片的人数
        public int userLimit;//	int	参与人数限制
        public int userNum;//	int	当前参与人数
    }
}
