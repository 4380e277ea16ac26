/*
 * Supplies the tab titles and the underline for the Discover tab strip, reading the page list and
 * the pager from the owning DiscoverFragment. Counts and titles both come from fragment.pages, so
 * each tab matches the pager position with the same index, and clicking tab index moves the pager
 * to that index.
 */
package com.jalnelix.tuwen.discover;

import android.content.Context;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.DiscoverPagerTitleView;
import com.jalnelix.tuwen.utils.DensityUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

class DiscoverNavigatorAdapter extends CommonNavigatorAdapter {
    final DiscoverFragment fragment;

    DiscoverNavigatorAdapter(DiscoverFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Mirrors the pager adapter's count, so the tabs and the pages stay the same length.
        return fragment.pages == null ? 0 : fragment.pages.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        DiscoverPagerTitleView simplePagerTitleView = new DiscoverPagerTitleView(context);
        simplePagerTitleView.setText(fragment.pages.get(index).getTitle());
        // Normal and selected colors are the same, so the selected tab is shown only by the
        // indicator line.
        simplePagerTitleView.setNormalColor(fragment.getResources().getColor
                (R.color.black));
        simplePagerTitleView.setSelectedColor(fragment.getResources().getColor(R
                .color.black));
        simplePagerTitleView.setTextSize(18);
        simplePagerTitleView.setOnClickListener(v -> fragment.pager.setCurrentItem(index));
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the fixed 30dp width set below rather than at the width
        // of the title.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setColors(new Integer[]{fragment.getResources().getColor(R
                .color.colorPrimary)});
        indicator.setLineWidth(DensityUtils.dp2px(fragment.getActivity(), 30));
        return indicator;
    }

}
