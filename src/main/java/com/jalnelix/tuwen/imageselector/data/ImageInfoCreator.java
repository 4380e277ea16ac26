/*
 * Rebuilds ImageInfo instances from a parcel through its protected constructor and allocates typed
 * arrays.
 */
package com.jalnelix.tuwen.imageselector.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageInfoCreator implements Parcelable.Creator{
    public ImageInfo createFromParcel(Parcel in){ return new ImageInfo(in);}
    public ImageInfo[] newArray(int size) {return new ImageInfo[size];
    }
}
