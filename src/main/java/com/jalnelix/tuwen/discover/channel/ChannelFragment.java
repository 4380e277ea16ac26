/*
 * Shows the channel list as one page of the Discover pager, with pull-to-refresh, load-more and a
 * loading state view. It gives the PageFragment base its views, its adapter and a
 * ChannelListPresenter through the get overrides, and the same adapter doubles as the data
 * callback. onCreateView sets up the views and the adapter, and onViewCreated starts the first
 * refresh. EventBus events for a successful publish or a user added to a channel trigger a fresh
 * first-page load. The timestamp from each channel response is saved for the next first-page
 * request.
 */
package com.jalnelix.tuwen.discover.channel;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.channel.model.event.AddUserToChannelEvent;
import com.jalnelix.tuwen.discover.channel.model.GetChannelListResponse;
import com.jalnelix.tuwen.model.eventbus.PublishSuccessEvent;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.ui.adapter.LoadMoreWrapper;
import com.jalnelix.tuwen.ui.frgament.PageFragment;
import com.jalnelix.tuwen.ui.template.custom.TabLoadMoreViewHolder;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadingStateView;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.view.LoadingView;
import com.jalnelix.tuwen.ui.view.UiKitRefreshWrapperLayout;
import com.fenvolin.lib.push.PushPrefs;
import com.jalnelix.tuwen.utils.ToolbarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelFragment extends PageFragment {
    private LoadingView loadingView;
    private UiKitRefreshWrapperLayout refreshLayout;
    private ChannelAdapter adapter;
    private View rootView;
    private RecyclerView recyclerView;

    @Override
    @NonNull
    public MvpPresenter2 createPresenter() {
        // Delegates to newPresenter. refreshData and the event handlers cast getPresenter() to
        // ChannelListPresenter, so the two must agree.
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discover_channel, container, false);
        bindViews();
        initAdapter();
        // Registered here and unregistered in onDestroy, so while this fragment exists, each
        // subscribed event triggers a refresh.
        registerEventBus();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load waits for the refresh manager that super builds.
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Asks the presenter for a first-page load; the event handlers use the same arguments.
     */
    private void refreshData() {
        ((ChannelListPresenter) getPresenter()).refreshData(true, false);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // A new vertical LinearLayoutManager is built on each call.
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected RefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    protected LoadingStateView getStatusView() {
        return loadingView;
    }

    @Override
    protected View getContentView() {
        // The same refresh layout serves as both the refresh control and the content view.
        return refreshLayout;
    }

    @Override
    protected LoadMoreAdapter getDataCallback() {
        // As the LoadMoreAdapter, the adapter receives refresh results through onRefreshData and
        // load-more results through onMoreData.
        return adapter;
    }

    @Override
    protected LoadMoreWrapper.LoadMoreViewHolder createLoadMoreViewHolder(ViewGroup parent) {
        return new TabLoadMoreViewHolder(parent);
    }

    private void bindViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view_container);
        refreshLayout = (UiKitRefreshWrapperLayout) rootView.findViewById(R.id.discover_channel_refresh_container);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.discover_channel_list);
        View toolbar = rootView.findViewById(R.id.tool_bar);
        ToolbarUtils.setShadowOutline(toolbar);
        ToolbarUtils.applyStatusBarPadding(toolbar);
    }

    private void initAdapter() {
        adapter = new ChannelAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showData(Object obj) {
        // The base handles the response first; only a GetChannelListResponse has its timestamp
        // stored.
        super.showData(obj);
        if (obj instanceof GetChannelListResponse) {
            // The stored timestamp is sent with the next first-page request
            PushPrefs.putLong(getActivity(), "last_req_channel_dynamic",
                    ((GetChannelListResponse)obj).timestamp);
        }
    }

    @NonNull
    public ChannelListPresenter newPresenter() {
        return new ChannelListPresenter(getActivity());
    }

    @Override
    public String getTitle() {
        // Fixed label that DiscoverNavigatorAdapter reads as this page's tab title.
        return "频道";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishSuccessEvent event) {
        ((ChannelListPresenter) getPresenter()).refreshData(true, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddUserToChannelEvent event) {
        refreshData();
    }
}
