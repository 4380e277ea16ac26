/*
 * Administrative-area details for a place, such as codes, names and center coordinates, which Gson
 * fills by field name. Two instances are equal when adcode, name, location and city all match.
 * Province, district and nation are ignored.
 */
package com.jalnelix.tuwen.location.model.bean;

import com.jalnelix.tuwen.utils.ObjectUtils;

import java.io.Serializable;

public class AdInfoBean implements Serializable {
    public String adcode;
    public String city;
    public String name;
    public String district;
    public String nation;
    public String province;
    public LatLngBean location;

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without reading any field.
        if (!(obj instanceof AdInfoBean)) {
            return false;
        }

        AdInfoBean that = (AdInfoBean)obj;
        return ObjectUtils.equalsSafe(this.adcode, that.adcode) &&
                ObjectUtils.equalsSafe(this.name, that.name) &&
                ObjectUtils.equalsSafe(this.location, that.location) &&
                ObjectUtils.equalsSafe(this.city, that.city);
    }
}
