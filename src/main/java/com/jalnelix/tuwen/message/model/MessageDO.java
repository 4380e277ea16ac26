/*
 * Holds one message record as public string fields that fastjson fills from JSON. Five fields take
 * their JSON key from @JSONField instead of their own name: type, title, content, image and
 * articleCoverImage go to messageType, msgTitle, msgContent, msgImage and articleCover. Every
 * other field matches its key as written. All fields are Strings, so callers compare or parse
 * text, not booleans or numbers.
 */
package com.jalnelix.tuwen.message.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MessageDO implements Serializable {

    /**
     * "type":"comment",                               #消息类型
     * "title":"评论了你的文章",                        #消息标题
     * "content":"写的不错",                            #消息内容
     * "articleTitle":"评论了你的文章",                 #文章标题
     * "articleCoverImage":"http://dfe8dfe",           #文章首图
     * "cornerMark":"new"                              #消息角标（new：新消息，re：回复，at：@，hot：热评，stick:置顶
     * "image":"http://dfe",                           #消息图片（点赞，关注消息带，表示点赞卡片头像，关注人头像）
     * "parentContent":"父评论内容",
     * "senderId":"发送者userId",
     * "senderNick":"发送者昵称",
     * "senderHead":"发送者头像",
     * "replyUserId":"被回复者userId",
     * "replyUserNick":"被回复者昵称",
     * "referenceId":"动态id",                          #文章、圈子动态id（关注没这个属性）
     * "referenceUrl":"https://xxx/xxx/xxx.html"       #文章、圈子动态url链接
     * "hasRead":"true"                                #是否已读
     * "status":                                       #状态 0：作者删除邻里评论 1：作者填删除评论 2：作者删除图文评论
     * "userId":                                       #接收消息的userId
     * "articleId":"文章id（关注没这个属性）",
     *
     * "receiveTime":"2017-10-25 19:00:00",            #消息发送时间
     * "receiveTimeDisplay":"2017-10-25 19:00:00",     #消息展示发送时间
     *
     */

    @JSONField(name = "type")
    public String messageType;
    public String cornerMark;
    @JSONField(name = "title")
    public String msgTitle;
    @JSONField(name = "content")
    public String msgContent;
    @JSONField(name = "image")
    public String msgImage;
    public String articleTitle;
    public String articleId;
    @JSONField(name = "articleCoverImage")
    public String articleCover;
    public String senderHead;
    public String senderId;
    public String senderNick;
    public String replyUserId;
    public String replyUserNick;
    public String referenceId;
    public String referenceUrl;
    public String parentContent;
    /**
     * Held as text: the sample above shows a read message as the string "true", so compare strings
     * rather than reading a boolean.
     */
    public String hasRead;
    public String status;
    public String userId;
    /**
     * Both times stay as plain strings; nothing here parses or formats them.
     */
    public String receiveTime;
    public String receiveTimeDisplay;
}
