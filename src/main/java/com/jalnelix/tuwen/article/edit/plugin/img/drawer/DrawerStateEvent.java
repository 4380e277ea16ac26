/*
 * Immutable EventBus payload telling subscribers whether the drawer opened or closed.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

/*
 * 抽屉状态
 */
public class DrawerStateEvent {

    public final boolean opened;

    public DrawerStateEvent(boolean opened) {
        this.opened = opened;
    }

}
