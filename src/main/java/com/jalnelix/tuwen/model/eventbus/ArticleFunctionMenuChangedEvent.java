/*
 * Carries one menu height value, set once through the constructor.
 */
package com.jalnelix.tuwen.model.eventbus;

import java.io.Serializable;

public class ArticleFunctionMenuChangedEvent implements Serializable {
    public int menuHeight;

    public ArticleFunctionMenuChangedEvent(int menuHeight) {
        this.menuHeight = menuHeight;
    }
}
