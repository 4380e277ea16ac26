package com.jalnelix.tuwen.ui.view.richedit.style.span;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for QuoteSpan: both interface methods forward to typed helpers, which rebuild
 * a span with the Parcel constructor or allocate a QuoteSpan array.
 */
final class QuoteSpanCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createSpan(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public QuoteSpan createSpan(Parcel source) {
        return new QuoteSpan(source);
    }

    public QuoteSpan[] createArray(int size) {
        return new QuoteSpan[size];
    }
}
