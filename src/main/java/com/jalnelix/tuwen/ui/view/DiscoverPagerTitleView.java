/*
 * Switches a tab title's typeface: bold when its page is selected, regular when deselected.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * A discover tab title: bold while its page is shown.
 */
public class DiscoverPagerTitleView extends SimplePagerTitleView {

    public DiscoverPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // super runs first, so the typeface is set after the base class's own selection handling.
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}
