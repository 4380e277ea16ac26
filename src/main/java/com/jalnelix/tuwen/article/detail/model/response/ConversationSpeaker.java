/*
 * Describes one participant in a conversation-style article: the side they appear on, given by the
 * LEFT and RIGHT constants, their nickname, and their avatar, which fastjson maps from "headImg".
 * A default avatar address is kept for each side.
 */
package com.jalnelix.tuwen.article.detail.model.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Desc 对话类文章参与者
 */
public class ConversationSpeaker implements Serializable {

    //右边头像
    public static final String DEF_RIGHT_AVATAR = "https://images.example/hz_img_0d500000015e84aed6a40a02685e_66_66_unadjust.png";
    //左边头像
    public static final String DEF_LEFT_AVATAR = "https://images.example/hz_img_0d4f0000015e84aed6980a02685e_66_66_unadjust.png";

    //在右边
    public static final int RIGHT = 1;
    //在左边
    public static final int LEFT = 0;

    //朝向 0-左边，1-右边
    public int direction;
    //参与者头像
    @JSONField(name = "headImg")
    public String avatar;
    public String nickName;
}
