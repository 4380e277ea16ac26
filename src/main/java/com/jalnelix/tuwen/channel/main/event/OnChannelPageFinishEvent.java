package com.jalnelix.tuwen.channel.main.event;

import java.io.Serializable;

/**
 * desc: 频道页面关闭事件
 */
public class OnChannelPageFinishEvent implements Serializable {
}
