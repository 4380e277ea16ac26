/*
 * Paragraph alignment span that also serves as a StyleSpec of type ALIGNMENT. It can be copied,
 * compared by its alignment, and rebuilt from a Parcel through the creator held in CREATOR.
 */
package com.jalnelix.tuwen.ui.view.richedit.style.span;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.Spanned;

import com.jalnelix.tuwen.ui.view.richedit.style.StyleSpec;
import com.jalnelix.tuwen.ui.view.richedit.style.StyleType;

public class AlignmentSpan extends android.text.style.AlignmentSpan.Standard implements ParcelableSpan, StyleSpec {

    public static final Parcelable.Creator<AlignmentSpan> CREATOR = new AlignmentSpanCreator();

    /**
     * Delegates to copy, so the clone is a new span built only from this span's alignment.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public AlignmentSpan(Layout.Alignment align) {
        super(align);
    }

    public AlignmentSpan(Parcel src) {
        super(src);
    }


    @Override
    public int getStyleType() {
        return StyleType.ALIGNMENT;
    }

    /**
     * Always inclusive at both ends, whatever the old range, so text inserted at either edge of
     * the span takes the same alignment.
     */
    @Override
    public int getChangeFlags(int oldStart, int oldEnd) {
        return Spanned.SPAN_INCLUSIVE_INCLUSIVE;
    }

    @Override
    public StyleSpec copy() {
        return new AlignmentSpan(getAlignment());
    }

    /**
     * Spans with the same Layout.Alignment count as the same style, even when they are different
     * objects.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof AlignmentSpan && ((AlignmentSpan)obj).getAlignment() == getAlignment();
    }
}
