package com.jalnelix.tuwen.ui.view.richedit.style.span;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for SizeSpan: createFromParcel and newArray forward to typed helpers, which
 * rebuild a span with the Parcel constructor or allocate a SizeSpan array.
 */
final class SizeSpanCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createSpan(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public SizeSpan createSpan(Parcel source) {
        return new SizeSpan(source);
    }

    public SizeSpan[] createArray(int size) {
        return new SizeSpan[size];
    }
}
