/*
 * Adapts the activity to the wrapper's footer factory interface, so each footer ViewHolder the
 * wrapper asks for is built by the activity's createLoadMoreViewHolder.
 */
package com.jalnelix.tuwen.ui.template.refreshloadmore;

import android.view.ViewGroup;

import com.jalnelix.tuwen.ui.adapter.LoadMoreWrapper;

/**
 * ViewHolderFactory 提供创建具体的底部LoadMore的ViewHolder的生产工厂
 */
class ActivityViewHolderFactory implements LoadMoreWrapper.LoadMoreViewHolderFactory {

    final RefreshLoadMoreActivity activity;

    ActivityViewHolderFactory(RefreshLoadMoreActivity a) {
        activity = a;
    }

    /**
     * 创建ViewHolder
     * @param parent ViewGroup
     * @return LoadMoreWrapper.LoadMoreViewHolder
     */
    @Override
    public LoadMoreWrapper.LoadMoreViewHolder createViewHolder(ViewGroup parent) {
        // Delegates on every call, so an override of createLoadMoreViewHolder in a subclass takes
        // effect.
        return activity.createLoadMoreViewHolder(parent);
    }
}
