/*
 * Hosts the newest discover list inside a paging fragment base. onCreateView inflates the layout,
 * finds the loading view, refresh container and RecyclerView, then creates the adapter;
 * onViewCreated then asks the NewestPresenter to reload. The base class receives the same adapter
 * as both the list adapter and the LoadMoreAdapter callback, so refresh and load-more results land
 * in one article list. From onCreate until onDestroy, the fragment also listens on the default
 * EventBus for the audit events that the adapter's long-press dialog posts.
 */
package com.jalnelix.tuwen.discover.newest;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.audit.AuditArticleHandler;
import com.jalnelix.tuwen.index.model.event.AuditIndexArticleEvent;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.ui.adapter.LoadMoreWrapper;
import com.jalnelix.tuwen.ui.frgament.PageFragment;
import com.jalnelix.tuwen.ui.template.custom.TabLoadMoreViewHolder;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadingStateView;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.view.LoadingView;
import com.jalnelix.tuwen.ui.view.UiKitRefreshWrapperLayout;
import com.jalnelix.tuwen.utils.ToolbarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发现最新页面
 */
public class NewFragment extends PageFragment implements NewestView {
    private Context context;
    private View rootView;

    private LoadingView loadingView;

    private UiKitRefreshWrapperLayout refreshLayout;

    private RecyclerView listView;

    private DiscoverNewAdapter adapter;

    @NonNull
    @Override
    public MvpPresenter2 createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The subscription starts in onCreate and ends in onDestroy, so it spans the fragment's
        // whole life, not just the life of its view.
        registerBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void registerBus() {
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discover_new, container, false);
        initViews();
        // Must run after initViews, because initAdapter sets the adapter on the listView found
        // there.
        initAdapter();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the list and adapter already exist when loading starts.
        loadData();
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return listView;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Each call returns a new LinearLayoutManager built from the context stored in onCreate.
        return new LinearLayoutManager(context);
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
        // The refresh container is reported as the content view as well as the refresh layout.
        return refreshLayout;
    }

    @Override
    protected LoadMoreAdapter getDataCallback() {
        return adapter;
    }

    /**
     * The cast in the body holds because createPresenter returns newPresenter(), which always
     * builds a NewestPresenter.
     */
    private void loadData() {
        ((NewestPresenter) getPresenter()).reload(true, false);
    }

    @Override
    protected LoadMoreWrapper.LoadMoreViewHolder createLoadMoreViewHolder(ViewGroup parent) {
        return new TabLoadMoreViewHolder(parent);
    }

    private void initViews() {
        loadingView = rootView.findViewById(R.id.loading_view_container);

        refreshLayout = rootView.findViewById(R.id.discover_refresh_container);

        listView = rootView.findViewById(R.id.discover_list);

        View toolbar = rootView.findViewById(R.id.tool_bar);
        ToolbarUtils.setShadowOutline(toolbar);
        ToolbarUtils.applyStatusBarPadding(toolbar);
    }

    private void initAdapter() {
        adapter = new DiscoverNewAdapter(context);

        listView.setAdapter(adapter);
    }

    @NonNull
    public NewestPresenter newPresenter() {
        return new NewestPresenter(getActivity());
    }

    @Override
    public String getTitle() {
        return "最新";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuditIndexArticle(AuditIndexArticleEvent event) {
        // Only action 1, the value that the adapter's positive dialog choice posts, is handled,
        // and other actions are ignored. The event is delivered on the main thread.
        if (event.action == 1) {
            AuditArticleHandler.handle(event);
        }
    }
}
