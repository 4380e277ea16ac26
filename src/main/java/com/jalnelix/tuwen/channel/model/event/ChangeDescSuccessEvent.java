/*
 * Field-free marker event; subscribers react to its type, since no data travels with it.
 */
package com.jalnelix.tuwen.channel.model.event;

import java.io.Serializable;

public class ChangeDescSuccessEvent implements Serializable {
}
