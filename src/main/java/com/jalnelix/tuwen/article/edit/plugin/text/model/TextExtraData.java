/*
 * Legacy fastjson shape of a text block's extra: one style for the whole block, read from the
 * "txt_style" key, plus an optional numeric font id. RichTextItem treats a style flag as on only
 * when it is 1.
 */
package com.jalnelix.tuwen.article.edit.plugin.text.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

@Deprecated
public class TextExtraData implements Serializable {

    @JSONField(name = "txt_style")
    public TextStyle txtStyle;
    public Integer fontId;

    public static class TextStyle implements Serializable {
        public int bold;
        public int size;
        public int italic;
        public int alignment;
        public int underLine;
        public int quote;
    }

}
