/*
 * A mutable holder for one chosen LocationData. It is passed along as an event, and its value can
 * be replaced after construction.
 */
package com.jalnelix.tuwen.location.model.event;

import com.jalnelix.tuwen.location.model.item.LocationData;

import java.io.Serializable;

public class SelectLocationEvent implements Serializable {
    private LocationData data;

    public SelectLocationEvent(LocationData data) {
        this.data = data;
    }

    public LocationData getData() {
        return data;
    }

    public void setData(LocationData data) {
        this.data = data;
    }
}
