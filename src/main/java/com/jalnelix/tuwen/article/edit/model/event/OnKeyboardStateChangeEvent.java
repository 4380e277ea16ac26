/*
 * Immutable event giving whether the keyboard is showing and its height. Both values are stored
 * exactly as passed, with no check that the height is zero when hidden.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import java.io.Serializable;

/**
 * 键盘状态改变事件
 */

public class OnKeyboardStateChangeEvent implements Serializable {
    public final boolean isKeyboardShow;
    public final int keyBoardHeight;

    public OnKeyboardStateChangeEvent(boolean isKeyboardShow, int keyBoardHeight) {
        this.isKeyboardShow = isKeyboardShow;
        this.keyBoardHeight = keyBoardHeight;
    }
}
