package com.jalnelix.tuwen.column.my.model.event;

/**
 * Posted by a "my" list row to ask the screen for an action (login, open a list, ...).
 */
public class RequestViewHolderActionEvent {
    /**
     * Only carries the code; the screen that receives the event decides what each action does.
     */
    public int action;

    public RequestViewHolderActionEvent(int action) {
        this.action = action;
    }
}
