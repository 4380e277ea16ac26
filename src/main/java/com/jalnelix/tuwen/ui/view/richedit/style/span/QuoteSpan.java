package com.jalnelix.tuwen.ui.view.richedit.style.span;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import com.jalnelix.tuwen.ui.view.richedit.style.StyleSpec;
import com.jalnelix.tuwen.ui.view.richedit.style.StyleType;

/**
 * Quote paragraph span that serves as a StyleSpec of type QUOTE. It is compared by its stripe
 * color and restored from a Parcel through CREATOR.
 */
public class QuoteSpan extends android.text.style.QuoteSpan implements StyleSpec {

    public static final Parcelable.Creator<QuoteSpan> CREATOR = new QuoteSpanCreator();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public QuoteSpan() {
    }

    public QuoteSpan(Parcel src) {
        super(src);
    }

    @Override
    public int getStyleType() {
        return StyleType.QUOTE;
    }

    /**
     * Always inclusive at both ends, whatever the old range, so text added at either edge stays
     * inside the quote.
     */
    @Override
    public int getChangeFlags(int oldStart, int oldEnd) {
        return Spanned.SPAN_INCLUSIVE_INCLUSIVE;
    }

    @Override
    public StyleSpec copy() {
        return new QuoteSpan();
    }

    /**
     * Two quote spans match when both are QuoteSpan and getColor returns the same int.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof QuoteSpan && ((QuoteSpan)obj).getColor() == getColor();
    }
}
