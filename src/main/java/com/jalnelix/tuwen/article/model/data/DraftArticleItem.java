/*
 * Carries one draft item across Android process boundaries as a Parcelable and through Java
 * serialization as a Serializable. The Parcel constructor and writeToParcel must read and write
 * the six fields in the same order. Android rebuilds items through CREATOR, which calls the Parcel
 * constructor; the empty constructor gives an item to be filled through the setters.
 */
package com.jalnelix.tuwen.article.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One item of a saved draft: its local view type, the server id once it has one, its owner, text,
 * url and the item's own extra data (JSON).
 */
public class DraftArticleItem implements Parcelable, Serializable {

    /**
     * Android finds this static field by its name to turn a Parcel back into items; newArray only
     * allocates, so every slot starts null.
     */
    public static final Creator<DraftArticleItem> CREATOR = new Creator<DraftArticleItem>() {
        @Override
        public DraftArticleItem createFromParcel(Parcel in) {
            return new DraftArticleItem(in);
        }

        @Override
        public DraftArticleItem[] newArray(int size) {
            return new DraftArticleItem[size];
        }
    };

    private int localItemType;
    /**
     * Boxed so that an item without a server id stays null, and the parcel code keeps that apart
     * from 0.
     */
    private Integer remoteId;
    private String userId;
    private String text;
    private String url;
    private String extra;

    public DraftArticleItem() {
    }

    protected DraftArticleItem(Parcel in) {
        localItemType = in.readInt();
        // readValue pairs with writeValue in writeToParcel, which tags the value's type, so a null
        // remoteId comes back as null rather than 0.
        remoteId = (Integer) in.readValue(Integer.class.getClassLoader());
        userId = in.readString();
        text = in.readString();
        url = in.readString();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel's layout: reordering or inserting a field here without
        // the same change in the Parcel constructor makes every later field read into the wrong
        // slot.
        dest.writeInt(localItemType);
        dest.writeValue(remoteId);
        dest.writeString(userId);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getLocalItemType() {
        return localItemType;
    }

    public void setLocalItemType(int localItemType) {
        this.localItemType = localItemType;
    }

    public Integer getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Integer remoteId) {
        this.remoteId = remoteId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
