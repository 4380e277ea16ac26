/*
 * Lists four constant states for the rich menu, starting with Normal.
 */
package com.jalnelix.tuwen.article.edit.helper.richtext.data;

public enum  RichMenuState {
    Normal,
    Style,
    Font,
    Voice;
}
