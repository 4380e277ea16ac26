/*
 * Holds the channel items of a list and hands each one to a ChannelItemViewHolder row. A refresh
 * result replaces the list through setItems, and a load-more result is appended through
 * appendItems. Both paths redraw the whole list.
 */
package com.jalnelix.tuwen.discover.channel;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.discover.channel.adapter.ChannelItemViewHolder;
import com.jalnelix.tuwen.discover.channel.model.GetChannelListResponse;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadMoreAdapter {

    private List<GetChannelListResponse.ItemsBean> items;

    /**
     * Creates the backing list on first use. A null argument keeps the current items, but the list
     * is still notified.
     */
    public void setItems(List<GetChannelListResponse.ItemsBean> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Relies on setItems having run first, because it adds to the existing backing list without
     * creating one.
     */
    public void appendItems(List<GetChannelListResponse.ItemsBean> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_channel_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ChannelItemViewHolder rows get bound; any other holder type is left as it is.
        if (holder instanceof ChannelItemViewHolder) {
            ((ChannelItemViewHolder)holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onRefreshData(Object data) {
        // Data of any other type is ignored, so the shown items stay unchanged.
        if (data instanceof GetChannelListResponse) {
            setItems(((GetChannelListResponse)data).items);
        }
    }

    @Override
    public void onMoreData(Object data) {
        if (data instanceof GetChannelListResponse) {
            appendItems(((GetChannelListResponse)data).items);
        }
    }
}
