/*
 * Shows the articles of one front tag as a refreshable, paged list under a collapsing header.
 * onCreate gives the presenter the tag id from the URL parameters, builds the card adapter and the
 * header, lets the base class wire the list, and then asks for page one. Results come back through
 * ArticleListCallback, which writes tagInfo, shareInfo and the adapter content on this activity.
 * The header's share button reads those fields. The views annotated with BindView stay null until
 * ButterKnife.bind runs.
 */
package com.jalnelix.tuwen.fronttags;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.fronttags.model.response.GetTagsArticlesResponse;
import com.jalnelix.tuwen.model.response.DiscoverRespDTO;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.ui.adapter.HeaderFooterWrapper;
import com.jalnelix.tuwen.ui.adapter.SmallCardAdapter;
import com.jalnelix.tuwen.ui.layoutmanager.zoomable.ZoomableHeaderLinearLayoutManager;
import com.jalnelix.tuwen.ui.template.custom.NoEatSwipeRefreshLayout;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadingStateView;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreActivity;
import com.jalnelix.tuwen.ui.view.LoadingView;
import com.jalnelix.tuwen.utils.StatusBarUtils;

public class FrontTagActivity extends RefreshLoadMoreActivity implements FrontTagView {
    @BindView(R.id.refresh_layout)
    NoEatSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rec_list)
    RecyclerView articleList;
    @BindView(R.id.loading_view)
    LoadingView loadingView;

    FrontTagHeadLayout headLayout;
    SmallCardAdapter articleAdapter;

    DiscoverRespDTO.FrontTagItem tagInfo;
    GetTagsArticlesResponse.ShareInfo shareInfo;


    /**
     * Returns the FrontTagPresenter from createPresenter, the type that the casts to
     * FrontTagPresenter in this class assume.
     */
    @NonNull
    public MvpPresenter2 newPresenter() {
        return createPresenter();
    }

    @NonNull
    public FrontTagPresenter createPresenter() {
        return new FrontTagPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife binds, and initData runs before
        // initRefreshManager because getAdapter wraps articleAdapter.
        setContentView(R.layout.activity_front_tag);
        StatusBarUtils.setDarkStatusBar(this, 0);
        ButterKnife.bind(this);
        initData();
        // initRefreshManager builds headLayout before calling super.initRefreshManager, which
        // asks getAdapter for the header.
        initRefreshManager();
        loadFirstPage();
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return articleList;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new ZoomableHeaderLinearLayoutManager(this);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Each call builds a new wrapper around the same card adapter, with the header placed
        // before the articles.
        HeaderFooterWrapper adapter = new HeaderFooterWrapper(articleAdapter);
        adapter.addHeader(headLayout);
        return adapter;
    }

    @Override
    protected RefreshLayout getRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    protected LoadingStateView getStatusView() {
        return loadingView;
    }

    @Override
    protected View getContentView() {
        // The refresh layout also serves as the content view, the same view that getRefreshLayout
        // returns.
        return swipeRefreshLayout;
    }

    @Override
    protected LoadMoreAdapter getDataCallback() {
        return refreshCallback;
    }

    @Override
    protected void initRefreshManager() {
        headLayout = new FrontTagHeadLayout(this);
        headLayout.setBackgroundColor(getResources().getColor(R.color.no_img));
        headLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headLayout.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.toolbar_height));
        headLayout.setTitle(null);
        headLayout.setFuncIcon(R.drawable.ic_share_19dp_white, view -> {
            // Sharing does nothing until a refresh has stored tagInfo, so taps before the first
            // page arrives are ignored.
            if (tagInfo != null) {
                ((FrontTagPresenter) getPresenter()).share(shareInfo);
            }
        });
        headLayout.setLeftClickListener(view -> onBackPressed());
        super.initRefreshManager();
    }

    private void initData() {
        // Integer.parseInt throws NumberFormatException if the tagsId parameter is absent or not a
        // decimal integer, so the page expects it in its URL.
        int id = Integer.parseInt(getUrlParams().get("tagsId"));
        ((FrontTagPresenter) getPresenter()).setTagId(id);
        articleAdapter = new SmallCardAdapter(this);
        articleAdapter.setFirstItemPadding(true);
    }

    /**
     * This field is set when the instance is constructed, before onCreate runs, so getDataCallback
     * never returns null. The callback keeps a reference back to this activity.
     */
    private LoadMoreAdapter refreshCallback = new ArticleListCallback(this);

    private void loadFirstPage() {
        ((FrontTagPresenter) getPresenter()).refreshData(true, false);
    }
}
