/*
 * Holds one StyleSpec value with the start and end offsets it covers and a flags value, all set
 * once in the constructor and never changed afterwards.
 */
package com.jalnelix.tuwen.ui.view.richedit.style;

public class StyleRange<T extends StyleSpec> {

    private int start;
    private int end;
    private T   style;
    private int flags;

    public StyleRange(T style, int start, int end, int flags) {
        this.style = style;
        this.start = start;
        this.end = end;
        this.flags = flags;
    }

    public T getStyle() {
        return style;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
