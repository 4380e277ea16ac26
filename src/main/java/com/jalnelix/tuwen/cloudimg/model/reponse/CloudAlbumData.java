/*
 * One page of the album list: the limits, the server time and the album entries;
 * RefreshBaseResponse supplies the shared paging fields.
 */
package com.jalnelix.tuwen.cloudimg.model.reponse;

import com.jalnelix.tuwen.model.response.RefreshBaseResponse;

import java.io.Serializable;
import java.util.List;

public class CloudAlbumData extends RefreshBaseResponse implements Serializable {

    public int titleLimit;

    public int picLimit;

    public int userLimit;

    public List<ItemsBean> items;

    public String serverTime;

    /**
     * One album entry; the list adapter reads title, userNum, relationNum and coverImgUrls, and
     * the number of cover URLs decides the cover layout.
     */
    public static class ItemsBean implements Serializable {
        public String albumId;

        public String title;

        public String createTime;

        public String authorId;

        public String inviteUrl;

        public int status;

        //用户总数
        public int userNum;

        //图片总数
        public int relationNum;

        //封面
        public List<String> coverImgUrls;
    }

}
