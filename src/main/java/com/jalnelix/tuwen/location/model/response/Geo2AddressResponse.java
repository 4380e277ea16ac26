/*
 * The result of a reverse-geocoding request, filled by Gson, whose field names are the JSON keys.
 * It holds the area, the address in raw, split and formatted forms, two nearby landmarks, the
 * queried location and a list of surrounding places.
 */
package com.jalnelix.tuwen.location.model.response;

import com.jalnelix.tuwen.location.model.bean.AdInfoBean;
import com.jalnelix.tuwen.location.model.bean.LatLngBean;
import com.jalnelix.tuwen.location.model.bean.PoiBean;

import java.io.Serializable;
import java.util.List;

public class Geo2AddressResponse implements Serializable {
    public AdInfoBean ad_info;
    public String address;
    public AddressComponentBean address_component;
    public AddressReferenceBean address_reference;
    public FormattedAddressesBean formatted_addresses;
    public LatLngBean location;
    /**
     * poi_count is parsed separately from pois, so the two are not checked against each other.
     */
    public int poi_count;
    public List<PoiBean> pois;

    public static class AddressComponentBean implements Serializable {
        public String city;
        public String district;
        public String nation;
        public String province;
        public String street;
        public String street_number;
    }

    public static class AddressReferenceBean implements Serializable {
        public AreaBean landmark_l1;
        public AreaBean landmark_l2;

        public static class AreaBean implements Serializable {
            public String title;
            public LatLngBean location;
            /**
             * The underscore names match JSON keys directly, because Gson uses field names when no
             * annotation is present.
             */
            public float _distance;
            public String _dir_desc;
        }
    }

    public static class FormattedAddressesBean implements Serializable {
        public String recommend;
        public String rough;
    }
}
