/*
 * Empty serializable event type whose class alone carries the signal.
 */
package com.jalnelix.tuwen.channel.main.event;

import java.io.Serializable;

public class JumpToChannelManagePageEvent implements Serializable {

}
