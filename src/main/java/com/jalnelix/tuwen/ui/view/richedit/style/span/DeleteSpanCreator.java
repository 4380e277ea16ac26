package com.jalnelix.tuwen.ui.view.richedit.style.span;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for DeleteSpan: both interface methods forward to typed helpers, which return
 * a new no-argument DeleteSpan without reading the Parcel, or a DeleteSpan array.
 */
final class DeleteSpanCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createSpan(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public DeleteSpan createSpan(Parcel source) {
        return new DeleteSpan();
    }

    public DeleteSpan[] createArray(int size) {
        return new DeleteSpan[size];
    }
}
