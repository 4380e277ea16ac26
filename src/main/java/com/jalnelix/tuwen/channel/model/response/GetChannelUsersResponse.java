/*
 * One page of a channel's members, together with the tag info, the viewer's admin flag, a check-in
 * count and the URL of the check-in page. The header and member-row holders read these fields.
 */
package com.jalnelix.tuwen.channel.model.response;

import com.jalnelix.tuwen.model.response.RefreshBaseResponse;

import java.io.Serializable;
import java.util.List;

public class GetChannelUsersResponse extends RefreshBaseResponse implements Serializable {

    public int punchNum;
    public String serverTime;
    public String clockinUrl;
    public List<ItemsBean> items;

    public TagInfoBean tagInfo;
    public boolean isAdmin;

    public static class ItemsBean implements Serializable {
        /**
         * These are the values for status. ChannelUserHolder shows the forbidden badge only for
         * STATUS_FORBIDDEN, so any other value renders as a normal member.
         */
        public static final int STATUS_NORMAL = 0;
        public static final int STATUS_FORBIDDEN = 1;

        public int tagId;
        public String userId;
        public String userHead;
        public String userNick;
        public boolean isAdmin;
        public int id;
        public int status;

    }

    /**
     * Same fields as GetChannelDynamicResponse.TagInfoBean, but a distinct type, so the two cannot
     * be assigned to each other.
     */
    public static class TagInfoBean implements Serializable {

        public int id;
        public String desc;
        public String name;
        public String coverImgUrl;
        public String bannerImgUrl;
        public String introImgUrl;
    }
}
