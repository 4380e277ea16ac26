/*
 * Rebuilds ImageFolder instances from a parcel through its protected constructor and allocates
 * typed arrays for them.
 */
package com.jalnelix.tuwen.imageselector.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageFolderCreator implements Parcelable.Creator{
    public ImageFolder createFromParcel(Parcel in){ return new ImageFolder(in);}
    public ImageFolder[] newArray(int size) {return new ImageFolder[size];
    }
}
