/*
 * Rebuilds PreviewArticleParam from a Parcel through its protected constructor, reachable because
 * both share a package. It also allocates arrays of the requested size.
 */
package com.jalnelix.tuwen.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

final class PreviewArticleParamCreator implements Parcelable.Creator<PreviewArticleParam> ,Serializable{
    @Override
    public PreviewArticleParam createFromParcel(Parcel in) {
        return new PreviewArticleParam(in);
    }

    @Override
    public PreviewArticleParam[] newArray(int size) {
        return new PreviewArticleParam[size];
    }
}
