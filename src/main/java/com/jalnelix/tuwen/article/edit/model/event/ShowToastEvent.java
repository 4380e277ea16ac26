/*
 * Immutable event holding a single message string to show as a toast. The object carries no other
 * state.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import java.io.Serializable;

/**
 * 显示toast
 */

public class ShowToastEvent implements Serializable {
    public final String message;

    public ShowToastEvent(String message) {
        this.message = message;
    }

    public ShowToastEvent(String message, int time) {
        this.message = message;
    }
}
