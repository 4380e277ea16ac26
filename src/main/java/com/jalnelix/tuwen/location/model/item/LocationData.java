/*
 * Holds one place as a Parcelable so it can pass between screens in an Intent or Bundle.
 * writeToParcel and the Parcel constructor mirror each other field by field. CREATOR rebuilds
 * instances through that constructor. The district info goes through Java serialization rather
 * than as a Parcelable.
 */
package com.jalnelix.tuwen.location.model.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnelix.tuwen.location.model.bean.AdInfoBean;

/**
 * A place in the location picker: name, address, coordinates, its kind, its district and whether it
 * is the chosen one.
 */
public class LocationData implements Parcelable {

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays on the receiving
     * side.
     */
    public static final Creator<LocationData> CREATOR = new Creator<LocationData>() {
        @Override
        public LocationData createFromParcel(Parcel in) {
            return new LocationData(in);
        }

        @Override
        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };

    private String name;
    private String desc;
    private double lat;
    private double lng;
    private int type;
    private AdInfoBean adInfo;
    private boolean selected;

    public LocationData() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel wrote them; any added field needs a
     * matching write and read at the same position, or every later value is misread.
     */
    protected LocationData(Parcel in) {
        name = in.readString();
        desc = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        type = in.readInt();
        // The district info travels as a Serializable and is cast back; a null written there reads
        // back as null.
        adInfo = (AdInfoBean) in.readSerializable();
        // Parcel has no boolean writer here, so selected is stored as byte 1 or 0 and any non-zero
        // byte reads as true.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(type);
        dest.writeSerializable(adInfo);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAdInfo(AdInfoBean adInfo) {
        this.adInfo = adInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
