/*
 * Pages a copy of a channel list through a ViewPager, with a new holder per page. instantiateItem
 * inflates and binds a holder, tags the page view with it, and records the view's position in a
 * map. destroyItem removes that entry. notifyDataSetChanged then rebinds the live pages of the
 * last container it saw from the current list, so pages that stay attached show the new data.
 */
package com.jalnelix.tuwen.index.item.channel;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.index.model.response.QueryIndexResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelPagerAdapter extends PagerAdapter {

    /**
     * The adapter owns this list, and the caller's list is only copied into it.
     */
    private List<QueryIndexResponse.Channel> channels = new ArrayList<>();
    /**
     * The container is set on the first instantiateItem, and until then notifyDataSetChanged
     * rebinds nothing.
     */
    private ViewGroup container;
    /**
     * The map is keyed by page view. It holds only pages that were instantiated and not yet
     * destroyed.
     */
    private final Map<View, Integer> positions = new HashMap<>();

    public void setChannels(List<QueryIndexResponse.Channel> channels) {
        // Clearing before copying means a null argument leaves zero pages. Later changes to the
        // caller's list do not show until setChannels is called again.
        this.channels.clear();
        if (channels != null) {
            this.channels.addAll(channels);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.container = container;
        ChannelItemViewHolder holder = new ChannelItemViewHolder(container);
        holder.bind(this.channels.get(position));
        // The tag is the only way notifyDataSetChanged finds the holder of a child view.
        holder.itemView.setTag(holder);
        positions.put(holder.itemView, position);
        container.addView(holder.itemView);
        return holder.itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        positions.remove(object);
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (container != null) {
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                View child = container.getChildAt(i);
                if (child.getTag() instanceof ChannelItemViewHolder) {
                    ChannelItemViewHolder holder = (ChannelItemViewHolder) child.getTag();
                    // The page position recorded at instantiation is used as the data position;
                    // children past the new count are not rebound.
                    Integer position = positions.get(child);
                    // For example, pages created at positions 0, 1 and 2 followed by a list of two
                    // rebind positions 0 and 1 only.
                    if (position != null && position < getCount()) {
                        holder.bind(this.channels.get(position));
                    }

                }
            }
        }
    }
}
