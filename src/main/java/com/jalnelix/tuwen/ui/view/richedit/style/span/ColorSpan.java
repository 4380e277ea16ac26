package com.jalnelix.tuwen.ui.view.richedit.style.span;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.jalnelix.tuwen.ui.view.richedit.style.StyleSpec;
import com.jalnelix.tuwen.ui.view.richedit.style.StyleType;

/**
 * Foreground color span that serves as a StyleSpec of type COLOR, carrying one ARGB color int.
 * That int decides copying and equality, and CREATOR restores the span from a Parcel.
 */
public class ColorSpan extends ForegroundColorSpan implements StyleSpec {

    public static final Parcelable.Creator<ColorSpan> CREATOR = new ColorSpanCreator();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public ColorSpan(@ColorInt int color) {
        super(color);
    }

    public ColorSpan(Parcel src) {
        super(src);
    }

    @Override
    public int getStyleType() {
        return StyleType.COLOR;
    }

    /**
     * An empty old range yields SPAN_INCLUSIVE_INCLUSIVE so text typed at the caret takes the
     * color. A range such as 2..5 yields SPAN_EXCLUSIVE_INCLUSIVE, so only text typed at its end
     * joins.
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
        return new ColorSpan(getForegroundColor());
    }

    /**
     * Equal only when both are ColorSpan and their color ints match exactly, alpha included.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ColorSpan && ((ColorSpan)obj).getForegroundColor() == getForegroundColor();
    }
}
