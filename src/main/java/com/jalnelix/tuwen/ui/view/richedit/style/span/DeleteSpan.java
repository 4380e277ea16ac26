package com.jalnelix.tuwen.ui.view.richedit.style.span;

import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import com.jalnelix.tuwen.ui.view.richedit.style.StyleSpec;
import com.jalnelix.tuwen.ui.view.richedit.style.StyleType;

/**
 * Strikethrough span that serves as a StyleSpec of type DELETE. It holds no value, so copies are
 * new plain instances and every DeleteSpan equals every other.
 */
public class DeleteSpan extends StrikethroughSpan implements StyleSpec {

    public static final Parcelable.Creator<DeleteSpan> CREATOR = new DeleteSpanCreator();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public int getStyleType() {
        return StyleType.DELETE;
    }

    /**
     * An empty old range gives SPAN_INCLUSIVE_INCLUSIVE so typing at the caret is struck through;
     * a non-empty one gives SPAN_EXCLUSIVE_INCLUSIVE, so text inserted at its start is left out.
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
        return new DeleteSpan();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DeleteSpan;
    }
}
