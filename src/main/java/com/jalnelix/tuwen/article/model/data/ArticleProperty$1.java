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
  public ArticleProperty createFromParcel(Parcel source)
  {
    return new ArticleProperty(source);
  }

  @Override
  public ArticleProperty[] newArray(int size)
  {
    // The array holds only null slots.
    return new ArticleProperty[size];
  }
}
