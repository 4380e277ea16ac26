package com.jalnelix.tuwen.ui.view.richedit.style.span;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.jalnelix.tuwen.ui.view.richedit.style.StyleSpec;
import com.jalnelix.tuwen.ui.view.richedit.style.StyleType;

/**
 * Italic span built on StyleSpan with Typeface.ITALIC that serves as a StyleSpec of type ITALIC.
 * It carries no value beyond its class, so copy makes a plain new instance and any two ItalicSpans
 * are equal.
 */
public class ItalicSpan extends StyleSpan implements StyleSpec {

    public static final Parcelable.Creator<ItalicSpan> CREATOR = new ItalicSpanCreator();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public ItalicSpan() {
        super(Typeface.ITALIC);
    }

    public ItalicSpan(Parcel src) {
        super(src);
    }

    @Override
    public int getStyleType() {
        return StyleType.ITALIC;
    }

    /**
     * An empty old range (start equals end) gives SPAN_INCLUSIVE_INCLUSIVE so the caret keeps
     * typing in italic. For example 4..9 gives SPAN_EXCLUSIVE_INCLUSIVE, where only text inserted
     * at 9 joins.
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
        return new ItalicSpan();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItalicSpan;
    }
}
