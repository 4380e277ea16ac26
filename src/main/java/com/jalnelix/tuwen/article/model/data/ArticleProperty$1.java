package com.jalnelix.tuwen.article.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Rebuilds through the Parcel constructor, so the field order is defined there.
 */
final class ArticleProperty$1
  implements Parcelable.Creator<ArticleProperty>, Serializable
{
  @Override
  public ArticleProperty createFromParcel(Parcel paramParcel)
  {
    return new ArticleProperty(paramParcel);
  }

  @Override
  public ArticleProperty[] newArray(int paramInt)
  {
    // The array holds only null slots.
    return new ArticleProperty[paramInt];
  }
}
