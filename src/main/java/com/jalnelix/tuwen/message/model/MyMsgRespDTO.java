/*
 * Bundles a message list and a summary list into one response; fastjson reads the summary from the
 * messageScopeSummary key.
 */
package com.jalnelix.tuwen.message.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MyMsgRespDTO implements Serializable {
    public MessageListRespDTO interactMessage;

    @JSONField(name = "messageScopeSummary")
    public MessageSummaryListRespDTO messageSummary;

}
