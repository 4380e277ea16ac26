/*
 * Shows the home index list: onCreateView builds the toolbar, search box and list, the getter
 * overrides hand them to the RefreshLoadMoreFragment base, and once the view exists IndexPresenter
 * is asked to refresh. From onCreateView until onDestroyView the fragment listens on the default
 * EventBus. A login event reloads only while the fragment is not resumed. An audit event with
 * action -1 asks for confirmation, shows loading and passes the event to AuditArticleHandler, and
 * the later success event hides loading and reloads.
 */
package com.jalnelix.tuwen.index;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.audit.AuditArticleHandler;
import com.jalnelix.tuwen.index.adapter.IndexListAdapter;
import com.jalnelix.tuwen.index.model.event.AuditIndexArticleEvent;
import com.jalnelix.tuwen.index.model.event.AuditIndexArticleSuccessEvent;
import com.jalnelix.tuwen.message.center.MessageCenter;
import com.jalnelix.tuwen.model.eventbus.LoginEvent;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.adapter.LoadMoreWrapper;
import com.jalnelix.tuwen.ui.template.custom.TabLoadMoreViewHolder;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadingStateView;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreFragment;
import com.jalnelix.tuwen.ui.view.LoadingView;
import com.jalnelix.tuwen.ui.view.UiKitRefreshWrapperLayout;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.ToolbarUtils;
import com.jalnelix.tuwen.utils.TrackUtils;

import km.lmy.searchview.SearchView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends RefreshLoadMoreFragment implements IndexView {

    private View rootView;
    private LoadingView loadingView;
    private UiKitRefreshWrapperLayout refreshWrapper;
    private RecyclerView recyclerView;
    private IndexListAdapter adapter;

    private ImageView searchIcon;
    /**
     * Package-private so MainFragmentScrollListener can close it while the list is dragged.
     */
    SearchView searchView;

    /**
     * True from onResume until onStop; onEvent(LoginEvent) reloads only while it is false.
     */
    private boolean visible;

    @NonNull
    public MvpPresenter2 createMvpPresenter() {
        return createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Views are looked up first because initViews reads them from rootView; registering on the
        // bus here pairs with the unregister in onDestroyView.
        initViews();
        initAdapter();
        registerEventBus();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load waits until the base class has handled the created view, then refreshes
        // the list and the unread count.
        reloadIndex();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view lets the next onCreateView register again without a
        // duplicate registration.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // A new vertical LinearLayoutManager per call; scrollToTop relies on the list's manager
        // being this type.
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected LoadMoreWrapper.LoadMoreViewHolder createLoadMoreViewHolder(ViewGroup parent) {
        return new TabLoadMoreViewHolder(parent);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected RefreshLayout getRefreshLayout() {
        return refreshWrapper;
    }

    @Override
    protected LoadingStateView getStatusView() {
        return loadingView;
    }

    @Override
    protected View getContentView() {
        // The refresh wrapper serves both as the refresh layout and as the content shown in place
        // of the loading view.
        return refreshWrapper;
    }

    @Override
    protected LoadMoreAdapter getDataCallback() {
        // The same adapter is the list adapter and the load-more data callback, so loaded pages go
        // straight into the list.
        return adapter;
    }

    private void registerEventBus() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setVisible(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        setVisible(false);
    }

    private void initAdapter() {
        // A new adapter is made with each created view, so rows do not survive view re-creation.
        adapter = new IndexListAdapter();
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view_container);
        refreshWrapper = (UiKitRefreshWrapperLayout) rootView.findViewById(R.id.main_refresh_container);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.main_list);
        View toolBar = rootView.findViewById(R.id.tool_bar);
        ToolbarUtils.setShadowOutline(toolBar);
        ToolbarUtils.applyStatusBarPadding(toolBar);
        searchIcon = (ImageView) rootView.findViewById(R.id.main_fragment_toolbar_search_icon);
        searchView = (SearchView) rootView.findViewById(R.id.main_fragment_search);
        ToolbarUtils.applyStatusBarPadding(searchIcon);
        ToolbarUtils.applyStatusBarPadding(searchView);
        // The icon and the search submit both call autoOpenOrClose() on the search view.
        searchIcon.setOnClickListener(v -> searchView.autoOpenOrClose());
        searchView.setOnSearchActionListener(query -> {
            // A null or empty query only shows a toast asking for search text and leaves the box
            // open.
            if (TextUtils.isEmpty(query)) {
                ToastUtils.showToast(getActivity(), "请输入要搜索的内容!");
            } else {
                // A non-empty query is tracked, opens article search, then toggles the box closed.
                TrackUtils.trackEvent(new String[]{"search", query});
                PageRouter.openArticleSearch(getActivity(), query);
                searchView.autoOpenOrClose();
            }
        });
        recyclerView.addOnScrollListener(new MainFragmentScrollListener(this));
        // no divider is drawn for item view types 2 and 4
        RecyclerView.ItemDecoration decoration = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getContext())
                .size(1).colorResId(R.color.divider_line).visibilityProvider((position, parent) -> {
                    // Negative positions skip the adapter lookup and keep their divider; for
                    // example a row at position 3 with view type 4 returns true and gets no
                    // divider.
                    if (position >= 0) {
                        final int itemViewType = parent.getAdapter().getItemViewType(position);
                        switch (itemViewType) {
                            case 2:
                            case 4:
                                return true;
                        }
                    }
                    return false;
                }).marginResId(R.dimen.main_fragment_list_padding, R.dimen.main_fragment_list_padding)
                .build();
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Refreshes the list through the presenter and also fetches the unread message count.
     */
    public void reloadIndex() {
        ((IndexPresenter) getPresenter()).refresh(true, false);
        MessageCenter.getInstance().fetchUnreadCount();
    }

    @NonNull
    public IndexPresenter createPresenter() {
        return new IndexPresenter(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // While resumed, the login does not trigger a reload here.
        if (!visible) {
            reloadIndex();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuditIndexArticleEvent(final AuditIndexArticleEvent event) {
        // Only action -1 opens the confirmation dialog; any other action is ignored here.
        if (event.action == -1) {
            new MaterialDialog.Builder(getContext())
                    .title("是否取消精选?")
                    .positiveText("确定")
                    .negativeText("取消")
                    .negativeColor(getResources().getColor(R.color.txt_color_gray))
                    .onPositive((dialog, which) -> {
                        // Loading stays on screen until AuditIndexArticleSuccessEvent arrives and
                        // auditIndexArticleSuccess hides it.
                        showLoading();
                        AuditArticleHandler.handle(event);
                    })
                    .onNegative((dialog, which) -> {
                    }).show();
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void scrollToTop() {
        // The list is null before onCreateView, and then the call does nothing.
        if (recyclerView != null) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            // Far down the list it jumps to row 10 and animates only the rest; with last visible
            // row 50 it jumps to 10, then smooth-scrolls ten rows to 0. At 10 or less nothing
            // moves.
            if (lastVisibleItemPosition > 10) {
                recyclerView.scrollToPosition(10);
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    public boolean closeSearch() {
        // Returns true only when an open search box was just closed, so a caller can tell whether
        // anything was closed.
        if (searchView != null && searchView.isOpen()) {
            searchView.autoOpenOrClose();
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void auditIndexArticleSuccess(AuditIndexArticleSuccessEvent event) {
        // Hides the loading shown when the audit was confirmed, then reloads the index.
        hideLoading();
        reloadIndex();
    }
}
