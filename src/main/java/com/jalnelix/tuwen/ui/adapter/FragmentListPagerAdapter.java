/*
 * Serves a caller-supplied list of fragments to a view pager, where each page position is the list
 * index and the page count is the list size.
 */
package com.jalnelix.tuwen.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept by reference, not copied, so the pages follow the caller's list; notifyDataSetChanged
     * must be called after that list changes.
     */
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, @NonNull List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
