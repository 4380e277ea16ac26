package com.jalnelix.tuwen.ui.view.richedit.style.span;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for BoldSpan: both interface methods forward to typed helpers, which rebuild
 * a span with the Parcel constructor or allocate a BoldSpan array.
 */
final class BoldSpanCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createSpan(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public BoldSpan createSpan(Parcel source) {
        return new BoldSpan(source);
    }

    public BoldSpan[] createArray(int size) {
        return new BoldSpan[size];
    }
}
