/*
 * Bold span built on StyleSpan with Typeface.BOLD that serves as a StyleSpec of type BOLD. It
 * holds no value of its own, so every copy is a plain new BoldSpan and all instances are equal.
 */
package com.jalnelix.tuwen.ui.view.richedit.style.span;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.jalnelix.tuwen.ui.view.richedit.style.StyleSpec;
import com.jalnelix.tuwen.ui.view.richedit.style.StyleType;

public class BoldSpan extends StyleSpan implements StyleSpec {

    public static final Parcelable.Creator<BoldSpan> CREATOR = new BoldSpanCreator();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public BoldSpan() {
        super(Typeface.BOLD);
    }

    public BoldSpan(Parcel src) {
        super(src);
    }

    @Override
    public int getStyleType() {
        return StyleType.BOLD;
    }

    /**
     * An empty old range gives inclusive flags so typing at the caret extends the bold; otherwise
     * text typed at the start stays outside. For example 3..3 gives SPAN_INCLUSIVE_INCLUSIVE and
     * 3..7 gives SPAN_EXCLUSIVE_INCLUSIVE.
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
    public boolean equals(Object obj) {
        return obj instanceof BoldSpan;
    }

    @Override
    public StyleSpec copy() {
        return new BoldSpan();
    }
}
