/*
 * Rebuilds PreviewArticleParam.ArticleContent objects from a Parcel by passing the Parcel to that
 * class's protected constructor. It also allocates typed arrays for Android's Parcelable
 * framework. Being package-private, it works only from within this package, which is what lets it
 * reach the protected constructor.
 */
package com.jalnelix.tuwen.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

final class ArticleContentCreator implements Parcelable.Creator<PreviewArticleParam.ArticleContent>,Serializable {
    @Override
    public PreviewArticleParam.ArticleContent createFromParcel(Parcel in) {
        return new PreviewArticleParam.ArticleContent(in);
    }

    @Override
    public PreviewArticleParam.ArticleContent[] newArray(int size) {
        return new PreviewArticleParam.ArticleContent[size];
    }
}
