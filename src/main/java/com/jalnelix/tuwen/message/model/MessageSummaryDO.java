package com.jalnelix.tuwen.message.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MessageSummaryDO implements Serializable {

    /**
     * "name":"评论了你的文章",                         #分组名
     * "unreadNum":21,                                 #未读数
     * "des":"写的不错",                               #描述
     * "logo":"https://xxx/xxxx/xx.jpeg",              #logo
     * "latestMessage":{
     *              "type":"comment",                 #消息类型
     *              "title":"评论了你的文章",
     *              "content":"写的不错",
     *              "articleTitle":"评论了你的文章",
     *              "articleCoverImage":"http://dfe8dfe",
     *              "cornerMark":"new"
     *              "image":"http://dfe",
     *              "senderId":"发送者userId",
     *              "senderNick":"发送者昵称",
     *              "senderHead":"发送者头像",
     *              "replyUserId":"被回复者userId",
     *              "replyUserNick":"被回复者昵称",
     *              "referenceId":"动态id",
     *              "referenceUrl":"https://xxx/xxx/xxx.html"
     *              "hasRead":"true",
     * }
     */

    public String name;
    /**
     * A primitive int, so a missing "unreadNum" parses as 0.
     */
    public int unreadNum;
    /**
     * The JSON key is "des", not the field name.
     */
    @JSONField(name = "des")
    public String summaryDes;
    public String logo;
    public MessageDO latestMessage;
}
