package com.jalnelix.tuwen.ui.view.richedit.style.span;

import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

import com.jalnelix.tuwen.ui.view.richedit.style.StyleSpec;
import com.jalnelix.tuwen.ui.view.richedit.style.StyleType;

/**
 * Underline span that serves as a StyleSpec of type UNDER_LINE. It holds no value, so copy makes a
 * plain new instance and all UnderLineSpans are equal.
 */
public class UnderLineSpan extends UnderlineSpan implements StyleSpec {

    public static final Parcelable.Creator<UnderLineSpan> CREATOR = new UnderLineSpanCreator();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public int getStyleType() {
        return StyleType.UNDER_LINE;
    }

    /**
     * An empty old range yields SPAN_INCLUSIVE_INCLUSIVE so text typed at the caret is underlined.
     * A non-empty range yields SPAN_EXCLUSIVE_INCLUSIVE, leaving text inserted at its start
     * outside.
     */
    @Override
    public int getChangeFlags(int oldStart, int oldEnd) {
        if (oldStart == oldEnd) {
            return Spanned.SPAN_INCLUSIVE_INCLUSIVE;
        } else {
            return Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
        }
    }

    @Override
    public StyleSpec copy() {
        return new UnderLineSpan();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UnderLineSpan;
    }
}
