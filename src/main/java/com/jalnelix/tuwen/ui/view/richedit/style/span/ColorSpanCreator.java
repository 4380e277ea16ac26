package com.jalnelix.tuwen.ui.view.richedit.style.span;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for ColorSpan: createFromParcel and newArray forward to typed helpers, which
 * rebuild a span with the Parcel constructor or allocate a ColorSpan array.
 */
final class ColorSpanCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createSpan(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public ColorSpan createSpan(Parcel source) {
        return new ColorSpan(source);
    }

    public ColorSpan[] createArray(int size) {
        return new ColorSpan[size];
    }
}
