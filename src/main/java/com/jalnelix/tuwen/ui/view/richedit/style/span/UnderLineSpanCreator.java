package com.jalnelix.tuwen.ui.view.richedit.style.span;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for UnderLineSpan: both interface methods forward to typed helpers, which
 * return a new no-argument UnderLineSpan without reading the Parcel, or an UnderLineSpan array.
 */
final class UnderLineSpanCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createSpan(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public UnderLineSpan createSpan(Parcel source) {
        return new UnderLineSpan();
    }

    public UnderLineSpan[] createArray(int size) {
        return new UnderLineSpan[size];
    }
}
