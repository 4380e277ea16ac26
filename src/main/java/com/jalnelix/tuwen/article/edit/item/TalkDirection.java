/*
 * Int constants for a dialogue side: none, left or right.
 */
package com.jalnelix.tuwen.article.edit.item;

public @interface TalkDirection {
    int NONE = 0;
    int LEFT = 1;
    int RIGHT = 2;

}
