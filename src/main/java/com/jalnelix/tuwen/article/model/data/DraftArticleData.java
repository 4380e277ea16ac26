/*
 * A draft article: the inherited ArticleProperty fields plus a draft id and a list of content
 * items. Identity depends on the draft id alone. update copies another draft into this one. The
 * parcel layout appends draftId and items after the parent's fields.
 */
package com.jalnelix.tuwen.article.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DraftArticleData extends ArticleProperty implements Parcelable, Serializable{

    public static final Creator<DraftArticleData> CREATOR = new ParcelCreator();
    private long draftId;
    /**
     * Starts empty and non-null. setItems may replace it, even with null, which isEmpty tolerates
     * but update does not.
     */
    private List<DraftArticleItem> items = new ArrayList<>();

    public DraftArticleData(){

    }

    protected DraftArticleData(Parcel in) {
        super(in);
        draftId = in.readLong();
        items = in.createTypedArrayList(DraftArticleItem.CREATOR);
    }

    /**
     * super() first stamps the current times, then update overwrites them with data's values.
     */
    public DraftArticleData(DraftArticleData data){
        update(data);
    }

    public boolean isEmpty() {
        return (TextUtils.isEmpty(getTitle()) && (items == null || items.size() == 0));
    }

    /**
     * data and data.items must be non-null; setProperty skips a null source, but data.draftId then
     * throws. This list object is kept and refilled, so its elements are the same references as in
     * data.
     */
    public DraftArticleData update(DraftArticleData data){
        setProperty(data);
        this.draftId = data.draftId;
        items.clear();
        items.addAll(data.items);
        return this;
    }

    /**
     * Drafts are equal when their draftId matches, whatever their titles or items; null or another
     * type is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DraftArticleData)) {
            return false;
        }
        return ((DraftArticleData) o).draftId == this.draftId;
    }

    /**
     * Written to JSON under draftTag; the setter's annotation reads the same key back.
     */
    @JSONField(name = "draftTag", deserialize = false)
    public long getDraftId() {
        return draftId;
    }

    public List<DraftArticleItem> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @JSONField(name = "draftTag", serialize = false)
    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public void setItems(List<DraftArticleItem> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(draftId);
        dest.writeTypedList(items);
    }

    private static final class ParcelCreator
            implements Parcelable.Creator<DraftArticleData>, Serializable {
        @Override
        public DraftArticleData createFromParcel(Parcel source) {
            return new DraftArticleData(source);
        }

        @Override
        public DraftArticleData[] newArray(int size) {
            return new DraftArticleData[size];
        }
    }
}
