/*
 * Serializable event with no fields; receivers react to its type alone.
 */
package com.jalnelix.tuwen.channel.main.event;

import java.io.Serializable;

public class OnChannelPageShareEvent implements Serializable {
}
