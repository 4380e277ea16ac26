/*
 * Parcelable.Creator for AlignmentSpan: createFromParcel and newArray forward to the typed
 * helpers, which build a span with the Parcel constructor or allocate an AlignmentSpan array.
 */
package com.jalnelix.tuwen.ui.view.richedit.style.span;

import android.os.Parcel;
import android.os.Parcelable;

final class AlignmentSpanCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createSpan(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public AlignmentSpan createSpan(Parcel source) {
        return new AlignmentSpan(source);
    }

    public AlignmentSpan[] createArray(int size) {
        return new AlignmentSpan[size];
    }
}
