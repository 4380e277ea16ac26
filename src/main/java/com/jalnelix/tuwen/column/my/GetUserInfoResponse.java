/*
 * User profile page data: the profile, item counts, tags, share info and the picture wall URL.
 */
package com.jalnelix.tuwen.column.my;

import com.jalnelix.tuwen.account.model.response.UserProfile;
import com.jalnelix.tuwen.model.data.TagBean;
import com.jalnelix.tuwen.share.ShareInfo;

import java.io.Serializable;
import java.util.List;

public class GetUserInfoResponse implements Serializable {

    public UserProfile userProfile;
    public String wordNum;
    public String picNum;
    public String favNum;
    /**
     * The article, collection, deleted and cloud album counts are what MyAdapter shows on its
     * tabs.
     */
    public int selfArticleNum;
    public int collectArticleNum;
    public int deleteArticleNum;
    public int recNum;
    public int cloudAlbumNum;
    public List<TagBean> tagList;
    public ShareInfo share;

    public String picWallUrl;       // 图片墙url
}
