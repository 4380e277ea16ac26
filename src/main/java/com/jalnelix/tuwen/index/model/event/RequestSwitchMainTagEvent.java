/*
 * An immutable, serializable request that names a tab index and an optional argument.
 */
package com.jalnelix.tuwen.index.model.event;

import java.io.Serializable;

public class RequestSwitchMainTagEvent implements Serializable {

    public final int newTab;
    /**
     * The one-argument constructor leaves this null, and receivers must cast it to whatever type
     * the sender passed.
     */
    public final Object arg;

    public RequestSwitchMainTagEvent(int newTab) {
        this.newTab = newTab;
        this.arg = null;
    }

    public RequestSwitchMainTagEvent(int newTab, Object arg) {
        this.newTab = newTab;
        this.arg = arg;
    }
}
