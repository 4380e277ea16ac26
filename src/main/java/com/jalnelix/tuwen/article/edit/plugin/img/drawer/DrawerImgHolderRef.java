/*
 * Holds one DrawerImgAdapter.VH, set once at construction and read back through getHolder.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

public class DrawerImgHolderRef {

    private final DrawerImgAdapter.VH holder;

    public DrawerImgAdapter.VH getHolder() {
        return holder;
    }

    public DrawerImgHolderRef(DrawerImgAdapter.VH holder) {
        this.holder = holder;
    }
}
