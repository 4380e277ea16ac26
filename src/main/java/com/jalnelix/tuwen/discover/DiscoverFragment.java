/*
 * Hosts a two-page swipeable screen, with a ChannelFragment and a NewFragment as pages and a tab
 * strip above them. onCreateView runs four steps in a fixed order: it looks up the views, builds
 * the page list, creates the pager adapter, and then attaches that adapter and wires the tab strip
 * to the pager. The page list lives in the package-visible pages field. Both the inner adapter and
 * DiscoverNavigatorAdapter read it for counts and titles, and the tab click handlers read the
 * pager field.
 */
package com.jalnelix.tuwen.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.discover.channel.ChannelFragment;
import com.jalnelix.tuwen.discover.newest.NewFragment;
import com.jalnelix.tuwen.ui.frgament.BaseFragment;
import com.jalnelix.tuwen.ui.frgament.PageFragment;
import com.jalnelix.tuwen.utils.ToolbarUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class DiscoverFragment extends BaseFragment {
    private FrameLayout indicatorContainer;
    private MagicIndicator indicator;
    /**
     * Package-visible so DiscoverNavigatorAdapter can switch pages when a tab is clicked.
     */
    ViewPager pager;
    /**
     * Ordered page list: index 0 is the ChannelFragment and index 1 the NewFragment. Both adapters
     * index into it by position.
     */
    List<PageFragment> pages;

    private ChannelFragment channelFragment;
    private NewFragment newFragment;
    private PagerAdapter2 pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_discover, container, false);
        bindViews(root);
        // initData must run before setupIndicator, since both adapters read pages for their
        // counts; while pages is still null, each count is 0.
        initData();
        initAdapter();
        setupIndicator();
        return root;
    }

    private void initAdapter() {
        // Uses the child fragment manager, so the page fragments are owned by this fragment.
        pagerAdapter = new PagerAdapter2(getChildFragmentManager());
    }

    private void initData() {
        pages = new ArrayList<>();
        channelFragment = new ChannelFragment();
        newFragment = new NewFragment();
        pages.add(channelFragment);
        pages.add(newFragment);
    }

    private void setupIndicator() {
        pager.setAdapter(pagerAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the tabs over the available width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new DiscoverNavigatorAdapter(this));
        indicator.setNavigator(commonNavigator);
        // Keeps the tab strip's selection and scroll offset in step with pager swipes.
        ViewPagerHelper.bind(indicator, pager);
    }

    private void bindViews(View root) {
        indicatorContainer = (FrameLayout) root.findViewById(R.id.discover_indicator_container);
        indicator = (MagicIndicator) root.findViewById(R.id.discover_indicator);
        pager = (ViewPager) root.findViewById(R.id.discover_pager);
        ToolbarUtils.setShadowOutline(indicatorContainer);
        ToolbarUtils.applyStatusBarPadding(indicatorContainer);
    }

    private class PagerAdapter2 extends FragmentStatePagerAdapter {
        public PagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages, which covers calls made before initData has run.
            return pages == null ? 0 : pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances rather than new ones, so the same fragment object
            // serves a position each time the state adapter asks for it.
            return pages.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
