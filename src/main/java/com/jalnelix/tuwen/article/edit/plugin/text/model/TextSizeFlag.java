/*
 * Legacy size codes and the sizes they map to: flags 0, 1 and 2 become SizeSpan sizes 14, 16 and
 * 19 in RichTextItem.
 */
package com.jalnelix.tuwen.article.edit.plugin.text.model;

import java.io.Serializable;

public class TextSizeFlag implements Serializable {

    public static final int SMALL_FLAG = 0;//小字体
    public static final int NORMAL_FLAG = 1;//正常字体
    public static final int LARGE_FLAG = 2;//大字体

    public static final int SMALL_SIZE = 14;//小字体
    public static final int NORMAL_SIZE = 16;//正常字体
    public static final int LARGE_SIZE = 19;//大字体

}
