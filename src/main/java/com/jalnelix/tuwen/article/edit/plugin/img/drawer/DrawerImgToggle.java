/*
 * A mutable enabled flag that stays false until setEnabled is called.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

public class DrawerImgToggle {

    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
