package com.jalnelix.tuwen.article.edit.plugin.divider;

/**
 * 持有一个 {@link DividerItem} 的Holder类
 */
public class DividerItemHolder {
    //item的引用
    public final DividerItem item;

    /**
     * The held item is fixed once constructed.
     */
    public DividerItemHolder(DividerItem item) {
        this.item = item;
    }
}
