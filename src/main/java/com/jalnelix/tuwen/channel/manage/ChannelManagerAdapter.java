/*
 * Lays out the channel member list as one header row, then either a member-count row followed by
 * one row per member, or a single empty-state row. onRefreshData replaces the members and keeps
 * the whole response for the header and the total count for the count row. onMoreData only appends
 * members. Row types are chosen by position in getItemViewType and matched to holders in
 * onCreateViewHolder and onBindViewHolder.
 */
package com.jalnelix.tuwen.channel.manage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.channel.manage.holder.ChannelEmptyHolder;
import com.jalnelix.tuwen.channel.manage.holder.ChannelHeaderHolder;
import com.jalnelix.tuwen.channel.manage.holder.ChannelMemberCountHolder;
import com.jalnelix.tuwen.channel.manage.holder.ChannelUserHolder;
import com.jalnelix.tuwen.channel.model.response.GetChannelUsersResponse;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChannelManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadMoreAdapter {

    /**
     * Last refresh response, bound to the header; load-more pages do not replace it.
     */
    private GetChannelUsersResponse response;

    private List<GetChannelUsersResponse.ItemsBean> items;
    /**
     * Shown in the count row; set only on refresh, so appended pages leave it unchanged.
     */
    private int totalCount;

    /**
     * Created lazily on the first refresh. A null page keeps the old list but still redraws.
     */
    private void setItems(List<GetChannelUsersResponse.ItemsBean> newItems) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (newItems != null) {
            items.clear();
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds to the existing list without touching the header response or the total count.
     */
    private void appendItems(List<GetChannelUsersResponse.ItemsBean> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header at position 0. With members, position 1 is the count row (type 4)
        // and the rest are members (type 2); without members, position 1 is the empty row (type
        // 3).
        if (position == 0) {
            return 1;
        } else {
            if (hasItems()) {
                if (position == 1) {
                    return 4;
                } else {
                    return 2;
                }
            } else {
                return 3;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1, 2 or 3 falls through to the member-count holder, which is what
        // type 4 relies on.
        return viewType == 1 ? new ChannelHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_channel_detail_header, parent, false)) :
            (viewType == 2 ? new ChannelUserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_channel_detail_user_item, parent, false)) :
                (viewType == 3 ? new ChannelEmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_no_items, parent, false)) :
                    new ChannelMemberCountHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_channel_detail_user_num, parent, false))));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Member rows start at position 2, so with three members position 4 binds items.get(2);
        // updateDivider also gets the list size and the index.
        if (holder.getItemViewType() == 1 && holder instanceof ChannelHeaderHolder) {
            ((ChannelHeaderHolder) holder).bindData(response);
        } else if (holder.getItemViewType() == 2 && holder instanceof ChannelUserHolder) {
            // items.get(0) position 为 2
            ((ChannelUserHolder) holder).updateDivider(items.size(), position - 2, items.get(position - 2));
        } else if (holder.getItemViewType() == 3 && holder instanceof ChannelEmptyHolder) {
            ((ChannelEmptyHolder) holder).bindData(null);
        } else if (holder.getItemViewType() == 4 && holder instanceof ChannelMemberCountHolder) {
            ((ChannelMemberCountHolder) holder).bindData(Integer.valueOf(totalCount));
        }
    }

    @Override
    public int getItemCount() {
        // Two fixed rows come before the members: three members give 5 rows. With no members the
        // count is 2, the header plus the empty row.
        if (hasItems()) {
            return items.size() + 2;
        } else {
            return 2;
        }
    }

    @Override
    public void onRefreshData(Object data) {
        if (data instanceof GetChannelUsersResponse) {
            setItems(((GetChannelUsersResponse) data).items);
            // The response's totalCount is cast to int.
            totalCount = (int) ((GetChannelUsersResponse) data).totalCount;
            this.response = (GetChannelUsersResponse) data;
        }
    }

    @Override
    public void onMoreData(Object data) {
        if (data instanceof GetChannelUsersResponse) {
            appendItems(((GetChannelUsersResponse) data).items);
        }
    }

    private boolean hasItems() {
        return items != null && items.size() > 0;
    }

    public List<GetChannelUsersResponse.ItemsBean> getItems() {
        return items;
    }
}
