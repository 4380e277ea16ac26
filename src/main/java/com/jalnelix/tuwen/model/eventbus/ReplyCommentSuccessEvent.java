/*
 * Has no fields, so receivers act on the event's class alone.
 */
package com.jalnelix.tuwen.model.eventbus;

import java.io.Serializable;

public class ReplyCommentSuccessEvent implements Serializable {
}
