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
  public DraftArticleData createFromParcel(Parcel paramParcel)
  {
    return new DraftArticleData(paramParcel);
  }

  @Override
  public DraftArticleData[] newArray(int paramInt)
  {
    return new DraftArticleData[paramInt];
  }
}
