/*
 * Builds the rows of a channel's dynamic list: an optional intro row at the top when the channel
 * description is non-empty, then one row per dynamic, or a single placeholder row when there are
 * none. onRefreshData replaces the items and updates the intro state from a first page, and
 * onMoreData appends later pages; both go through notifyDataSetChanged. Each dynamic row's list
 * index is its position minus the intro row when present.
 */
package com.jalnelix.tuwen.channel.main.dynamic;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.channel.holder.ChannelDynamicViewHolder;
import com.jalnelix.tuwen.channel.holder.EmptyDynamicViewHolder;
import com.jalnelix.tuwen.channel.holder.IntroViewHolder;
import com.jalnelix.tuwen.channel.model.response.GetChannelDynamicResponse;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道动态适配器,频道简介不为空时列表头部包含一个介绍频道的item
 */
public class ChannelDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadMoreAdapter
{
	/**
	 * The three row kinds that getItemViewType returns and onCreateViewHolder switches on.
	 */
	private static final int VIEW_TYPE_INTRO = 1;
	private static final int VIEW_TYPE_DYNAMIC = 2;
	private static final int VIEW_TYPE_NO_ITEM = 3;
	//无动态时的item数
	private static final int MIN_ITEM_COUNT = 2;

	private List<GetChannelDynamicResponse.ItemsBean> items;

	//频道描述,用于显示在头部Item中
	private String tagDesc;
	//是否显示头部
	private boolean hasIntro;

	public ChannelDynamicAdapter()
	{

	}

	public void setItems(List<GetChannelDynamicResponse.ItemsBean> items)
	{
		// The backing list is created on the first call and reused afterwards; a null argument
		// counts as no items and clears it.
		if (this.items == null)
		{
			this.items = new ArrayList<>();
		}
		this.items.clear();
		if (items != null)
		{
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void appendItems(List<GetChannelDynamicResponse.ItemsBean> items)
	{
		if (items != null)
		{
			// Adds to the list setItems created, so a first page must have been set before any
			// append.
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position)
	{
		// Position 0 is the intro only when hasIntro is set; every other row is a dynamic, or the
		// placeholder if the list is empty.
		return position == 0&& hasIntro?  VIEW_TYPE_INTRO  : (hasItems() ? VIEW_TYPE_DYNAMIC : VIEW_TYPE_NO_ITEM ) ;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType == VIEW_TYPE_INTRO)
		{
			return new IntroViewHolder(LayoutInflater.from(parent.getContext())
										   .inflate(R.layout.layout_channel_intro, parent, false));
		}
		else if (viewType == VIEW_TYPE_NO_ITEM)
		{
			return new EmptyDynamicViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.layout_no_items, parent, false));
		}
		else
		{
			return new ChannelDynamicViewHolder(LayoutInflater.from(parent.getContext())
													.inflate(R.layout.layout_channel_dynamic, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		int headerItemCount = hasIntro ? 1 : 0;
		if (holder.getItemViewType() == VIEW_TYPE_INTRO && holder instanceof IntroViewHolder)
		{
			((IntroViewHolder)holder).bindWithDivider(hasItems(), tagDesc);
		}
		else if (holder instanceof ChannelDynamicViewHolder)
		{
			boolean needDivider = true;
			if (hasIntro)
			{
				// The last dynamic row gets no divider. Example: an intro plus 3 items fills rows
				// 0 to 3, so row 3 equals items.size(); without an intro the last row is
				// items.size() - 1.
				if (position == items.size())
				{
					needDivider = false;
				}
			}
			else
			{
				if (position == items.size() - 1)
				{
					needDivider = false;
				}
			}

			((ChannelDynamicViewHolder)holder).bindWithDivider(needDivider, items.get(position-headerItemCount));
		} else if (holder instanceof EmptyDynamicViewHolder) {
			((EmptyDynamicViewHolder)holder).bind(null);
		}
	}

	@Override
	public int getItemCount()
	{
		int acc = hasIntro ? 1 : 0;
		// Example: intro plus 5 items gives 6 rows; with no items the count is the intro, if any, plus one empty row.
		return hasItems() ? (acc + items.size()) : (acc + 1);
	}

	@Override
	public void onRefreshData(Object data)
	{
		if (data instanceof GetChannelDynamicResponse)
		{
			setItems(((GetChannelDynamicResponse)data).items);
			// An empty or null description hides the intro row; the description is kept for
			// binding that row.
			hasIntro = !TextUtils.isEmpty(((GetChannelDynamicResponse) data).tagInfo.desc);
			tagDesc = ((GetChannelDynamicResponse) data).tagInfo.desc;
		}
	}

	@Override
	public void onMoreData(Object data)
	{
		if (data instanceof GetChannelDynamicResponse)
		{
			appendItems(((GetChannelDynamicResponse)data).items);
		}
	}

	private boolean hasItems() {
		return items != null && items.size() > 0;
	}

	public List<GetChannelDynamicResponse.ItemsBean> getItems()
	{
		return items;
	}
}
