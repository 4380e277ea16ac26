/*
 * Holds the channel list for one row of a multi-type list and reports a fixed view type for that
 * row.
 */
package com.jalnelix.tuwen.index.item.channel;

import com.jalnelix.tuwen.index.model.response.QueryIndexResponse;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

import java.util.List;

public class ChannelItem implements MultiTypeAdapter.ItemType {

    private List<QueryIndexResponse.Channel> channels;

    public List<QueryIndexResponse.Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<QueryIndexResponse.Channel> channels) {
        this.channels = channels;
    }

    @Override
    public int getViewType() {
        // Every instance returns the same value whatever its channel list holds, so all channel
        // rows share one view type.
        return 3;
    }

}
