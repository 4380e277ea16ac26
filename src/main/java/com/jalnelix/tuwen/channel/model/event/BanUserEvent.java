/*
 * Carries the member item that a long press on a member row selected, for subscribers to act on.
 */
package com.jalnelix.tuwen.channel.model.event;

import com.jalnelix.tuwen.channel.model.response.GetChannelUsersResponse;

import java.io.Serializable;

public class BanUserEvent implements Serializable {
    public GetChannelUsersResponse.ItemsBean user;
    public BanUserEvent(GetChannelUsersResponse.ItemsBean user) {
        this.user = user;
    }
}
