/*
 * Serializable data holders for the channel list reply: a list of channel items plus server time
 * fields, with each item carrying counts, texts, image URLs and its member users.
 */
package com.jalnelix.tuwen.discover.channel.model;

import com.jalnelix.tuwen.model.response.RefreshBaseResponse;

import java.io.Serializable;
import java.util.List;

public class GetChannelListResponse extends RefreshBaseResponse implements Serializable {

    public List<ItemsBean> items;
    public String serverTime;

    public long timestamp;

    /**
     * ChannelItemViewHolder binds this type. From each user it reads only headImg, and it writes
     * unReadNum back to zero when a row showing unread posts is clicked.
     */
    public static class ItemsBean implements Serializable {
        public int id;
        public int userNum;
        public int unReadNum;
        public int dynamicNum;

        public String name;
        public String desc;
        public String bannerImgUrl;
        public String introImgUrl;
        public String coverImgUrl;
        public List<UsersBean> users;

        public static class UsersBean implements Serializable {
            public String headImg;
            public boolean allDefault;
            public boolean anyDefault;
            public boolean isDefaultHead;
            public boolean isDefaultNick;
            public String nickName;
            public String userId;
        }
    }
}
