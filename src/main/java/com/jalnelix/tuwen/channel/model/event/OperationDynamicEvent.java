/*
 * Wraps one dynamic feed item, so a subscriber receives the whole item instead of just its id.
 */
package com.jalnelix.tuwen.channel.model.event;

import com.jalnelix.tuwen.channel.model.response.GetChannelDynamicResponse;

import java.io.Serializable;

public class OperationDynamicEvent implements Serializable {
    public GetChannelDynamicResponse.ItemsBean data;

    public OperationDynamicEvent(GetChannelDynamicResponse.ItemsBean data) {
        this.data = data;
    }
}
