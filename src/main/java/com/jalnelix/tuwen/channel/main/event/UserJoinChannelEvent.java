/*
 * Fieldless serializable event; posting an instance is the whole message.
 */
package com.jalnelix.tuwen.channel.main.event;

import java.io.Serializable;

public class UserJoinChannelEvent implements Serializable {


}
