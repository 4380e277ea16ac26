package com.jalnelix.tuwen.article.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Needed so that unparceling yields a DraftArticleData, not an ArticleProperty.
 */
final class DraftArticleData$1
  implements Parcelable.Creator<DraftArticleData>, Serializable
{
  @Override
  public DraftArticleData createFromParcel(Parcel source)
  {
    return new DraftArticleData(source);
  }

  @Override
  public DraftArticleData[] newArray(int size)
  {
    return new DraftArticleData[size];
  }
}
