/*
 * Pairs a page of messages with a server time string, on top of the inherited refresh response
 * fields.
 */
package com.jalnelix.tuwen.message.model;

import com.jalnelix.tuwen.model.response.RefreshBaseResponse;

import java.io.Serializable;
import java.util.List;

public class MessageListRespDTO extends RefreshBaseResponse implements Serializable {
    public List<MessageDO> items;
    public String serverTime;
}
