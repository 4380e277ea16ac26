package com.jalnelix.tuwen.ui.view.richedit.style.span;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for ItalicSpan: createFromParcel and newArray forward to typed helpers, which
 * rebuild a span with the Parcel constructor or allocate an ItalicSpan array.
 */
final class ItalicSpanCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createSpan(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public ItalicSpan createSpan(Parcel source) {
        return new ItalicSpan(source);
    }

    public ItalicSpan[] createArray(int size) {
        return new ItalicSpan[size];
    }
}
