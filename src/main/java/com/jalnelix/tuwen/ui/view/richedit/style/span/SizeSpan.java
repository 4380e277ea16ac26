package com.jalnelix.tuwen.ui.view.richedit.style.span;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.jalnelix.tuwen.ui.view.richedit.style.StyleSpec;
import com.jalnelix.tuwen.ui.view.richedit.style.StyleType;

/**
 * Absolute text size span that serves as a StyleSpec of type SIZE. Its size int drives copying and
 * equality, and CREATOR restores it from a Parcel.
 */
public class SizeSpan extends AbsoluteSizeSpan implements StyleSpec {

    public static final Parcelable.Creator<SizeSpan> CREATOR = new SizeSpanCreator();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Passing true tells AbsoluteSizeSpan that size is in density-independent pixels, so 16 means
     * 16dp, not 16 raw pixels.
     */
    public SizeSpan(int size) {
        super(size, true);
    }

    public SizeSpan(Parcel src) {
        super(src);
    }

    @Override
    public int getStyleType() {
        return StyleType.SIZE;
    }

    /**
     * An empty old range gives SPAN_INCLUSIVE_INCLUSIVE so typing at the caret keeps the size; for
     * example 0..6 gives SPAN_EXCLUSIVE_INCLUSIVE, so only text inserted at 6 joins.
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
        return new SizeSpan(getSize());
    }

    /**
     * Equality compares only the size int.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof SizeSpan && ((SizeSpan)obj).getSize() == getSize();
    }
}
