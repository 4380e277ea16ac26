/*
 * Carries one boolean, increase, that receivers read to pick which way to adjust a comment count.
 */
package com.jalnelix.tuwen.model.eventbus;

import java.io.Serializable;

public class CommentCountChangedEvent implements Serializable {
    public boolean increase;

    public CommentCountChangedEvent(boolean increase) {
        this.increase = increase;
    }
}
