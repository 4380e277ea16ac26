package com.jalnelix.tuwen.ui.view.richedit.style;

/**
 * Describe: 描述span行为的接口
 */
public interface StyleSpec extends Cloneable {

    @StyleType
    int getStyleType();

    /**
     * 是否全覆盖
     * @param oldStart 新范围开始
     * @param oldEnd 新范围结束
     * @return 对应标识
     */
    int getChangeFlags(final int oldStart, final int oldEnd);

    /**
     * Returns a fresh instance with the same settings, so one span object is never attached to two
     * ranges.
     */
    StyleSpec copy();

}
