/*
 * Parcelable.Creator for Progress. The untyped createFromParcel and newArray forward to typed
 * helpers, which either read a Progress through its Parcel constructor or allocate an array whose
 * slots are all null.
 */
package com.qualator.upload.progress;

import android.os.Parcel;
import android.os.Parcelable;

final class ProgressCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return this.readProgress(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newProgressArray(size);
    }

    public Progress readProgress(Parcel source) {
        return new Progress(source);
    }

    public Progress[] newProgressArray(int size) {
        return new Progress[size];
    }
}
