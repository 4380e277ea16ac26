/*
 * Supplies the tab titles for the channel head's pager indicator. Each page gets one bold text
 * view titled from its PageFragment, grey when unselected and white when selected. Tapping a title
 * scrolls the ViewPager to that index with animation, and no indicator line is supplied.
 */
package com.jalnelix.tuwen.channel.main;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.frgament.PageFragment;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

 class ChannelTitleAdapter extends CommonNavigatorAdapter {

	final ViewPager pager;
	/**
	 * Raw list whose elements must be PageFragment instances, since getTitleView casts each one.
	 */
	final List pages;
	final ChannelHeadLayout layout;

	ChannelTitleAdapter(ChannelHeadLayout layout, List pages, ViewPager pager) {
		this.layout = layout;
		this.pages = pages;
		this.pager = pager;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public IPagerTitleView getTitleView(Context context, int index) {
		SimplePagerTitleView titleView = new SimplePagerTitleView(context);
		titleView.setNormalColor(0xFF989794);
		titleView.setSelectedColor(0xFFFFFFFF);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout.getResources()
				.getDimensionPixelSize(R.dimen.font_16));
		titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
		titleView.setText(((PageFragment) pages.get(index)).getTitle());
		titleView.setOnClickListener(v -> pager.setCurrentItem(index, true));
		// The first tab gets a narrower left padding (space_15) than the others (space_20), which
		// pulls it toward the leading edge. Every tab keeps space_20 on the right.
		if (index == 0) {
			titleView.setPadding(layout.getResources()
					.getDimensionPixelSize(R.dimen.space_15), 0, layout.getResources()
					.getDimensionPixelSize(R.dimen.space_20), 0);
		} else {
			titleView.setPadding(layout.getResources()
					.getDimensionPixelSize(R.dimen.space_20), 0, layout.getResources()
					.getDimensionPixelSize(R.dimen.space_20), 0);
		}
		return titleView;
	}

	@Override
	public IPagerIndicator getIndicator(Context context) {
		// With no indicator, the selected tab is marked only by its white text.
		return null;
	}

}
