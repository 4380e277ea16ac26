/*
 * Posted with no data when the channel header's description row is tapped.
 */
package com.jalnelix.tuwen.channel.model.event;

import java.io.Serializable;

public class JumpToChangeChannelPageEvent implements Serializable {
}
