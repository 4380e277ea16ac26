/*
 * Shows one author's article list under a zooming header image with a floating avatar, built on
 * the refresh/load-more base activity. onCreate reads authorId, binds the views and builds the
 * adapter before refreshing is set up and the first load starts, so the getters overridden here
 * already return bound objects. ColumnPresenter delivers pages to showData and showMoreData, which
 * keep the latest response for sharing and the avatar preview. EventBus events reload the list
 * after login, update or remove single articles, and switch the status bar style as the header
 * changes.
 */
package com.jalnelix.tuwen.column;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.ZoomHeadLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.status.model.OnArticleVisibleStatusChangedEvent;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.column.view.UserAvatarFloatLayer;
import com.jalnelix.tuwen.column.view.UserHeaderImgLayout;
import com.jalnelix.tuwen.model.eventbus.DeleteArticleEvent;
import com.jalnelix.tuwen.model.eventbus.LoginEvent;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.template.custom.NoEatSwipeRefreshLayout;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadingStateView;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreActivity;
import com.jalnelix.tuwen.ui.view.LoadingView;
import com.jalnelix.tuwen.utils.StatusBarUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专题栏目列表
 */
public class ColumnActivity extends RefreshLoadMoreActivity implements ColumnView {
    private LoadingView loadingView;
    private NoEatSwipeRefreshLayout refreshLayout;

    private UserAvatarFloatLayer avatarFloatLayer;
    private ZoomHeadLayout zoomHeadLayout;
    private UserHeaderImgLayout headImgLayout;
    private RecyclerView columnList;
    private ColumnAdapter adapter;

    private String authorId;
    /**
     * Null until showData runs; sharing and the avatar preview read it.
     */
    private QueryArticleResponse response;
    /**
     * Mirrors the header's light state from ToolBarStateEvent and stays false until such an event
     * arrives.
     */
    private boolean expanded = false;

    @NonNull
    public MvpPresenter2 providePresenter() {
        // Each call builds a new ColumnPresenter through createPresenter.
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column);
        StatusBarUtils.setStatusBarTranslucent(this, 0);
        readAuthorId();
        initViews();
        initAdapter();
        // Registration comes before the first load, and onDestroy unregisters so the bus stops
        // delivering to this activity.
        registerEventBus();
        initRefreshManager();
        loadData();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void readAuthorId() {
        authorId = getUrlParams().get("authorId");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return columnList;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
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
        // The refresh layout serves as both the refresh control and the content view, while
        // loadingView shows the loading states.
        return refreshLayout;
    }

    @Override
    protected LoadMoreAdapter getDataCallback() {
        return adapter;
    }

    private void initAdapter() {
        adapter = new ColumnAdapter(this);
        columnList.setAdapter(adapter);
        adapter.setOnItemClickListener(new ColumnItemClickHandler(this));
    }

    void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.tool_bar_left:
                finish();
                break;
            case R.id.tool_bar_func_img:
                ((ColumnPresenter) getPresenter()).shareArticle(response);
                break;
            case R.id.img_avatar:
                // Before an author is loaded, an avatar tap does nothing; after that, the author's
                // avatar opens in the preview page with no extra list.
                if(response != null && response.authorInfo != null){
                    PageRouter.openArticlePreview((Context) this,response.authorInfo.authorAvatar,(ArrayList) null);
                }
                break;
        }
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view_container);
        refreshLayout = (NoEatSwipeRefreshLayout) findViewById(R.id.refresh_container);

        avatarFloatLayer = (UserAvatarFloatLayer) findViewById(R.id.avatar_float_layer);
        columnList = (RecyclerView) findViewById(R.id.column_list);
        zoomHeadLayout = (ZoomHeadLayout) findViewById(R.id.zoom_head_layout);
        headImgLayout = (UserHeaderImgLayout) findViewById(R.id.user_head_img_layout);

        avatarFloatLayer.findViewById(R.id.img_avatar).setOnClickListener(view -> onViewClick(view.getId()));
        findViewById(R.id.tool_bar_func_img).setOnClickListener(view -> onViewClick(view.getId()));
        findViewById(R.id.tool_bar_left).setOnClickListener(view -> onViewClick(view.getId()));
        // Links the header image and the floating avatar to the zoom layout and the list so both
        // follow scrolling.
        headImgLayout.bindZoomHeadLayout(zoomHeadLayout);
        avatarFloatLayer.bindScrollViews(columnList, zoomHeadLayout);
    }

    public void loadData() {
        ((ColumnPresenter) getPresenter()).loadByAuthor(true, false, authorId);
    }

    @NonNull
    public ColumnPresenter createPresenter() {
        return new ColumnPresenter(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleStateChangeEvent(OnArticleVisibleStatusChangedEvent event) {
        if (event != null) {
            for (QueryArticleResponse.ArticleInfo articleInfo : adapter.getArticles()) {
                // Matches by articleId. Each match updates isPublic and refreshes the whole list,
                // and the loop continues because nothing is removed.
                if (articleInfo.articleId.equals(event.articleId)) {
                    articleInfo.isPublic = event.status;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void showData(Object data) {
        super.showData(data);
        // Kept so later pages can be appended to its items.
        response = (QueryArticleResponse) data;

        avatarFloatLayer.setUserInfo(new UserAvatarFloatLayer.AvatarInfo(response.authorInfo));
        headImgLayout.setHeaderInfo(new UserHeaderImgLayout.HeaderInfo(response));

        // A missing or empty item list turns off load-more for this list.
        if (((QueryArticleResponse) data).items == null || ((QueryArticleResponse) data).items.size() == 0) {
            refreshManager.setLoadMoreEnabled(false);
        }
    }

    @Override
    public void showMoreData(Object data) {
        super.showMoreData(data);
        // Appends each new page into the stored response so it holds every loaded article; without
        // a stored list, the new page replaces it.
        if (data != null && response != null && response.items != null) {
            response.items.addAll(((QueryArticleResponse) data).items);
        } else {
            response = (QueryArticleResponse) data;
        }
    }

    /**
     * 登录成功之后，重新刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteArticleEvent event) {
        for (QueryArticleResponse.ArticleInfo info : adapter.getArticles()) {
            if (event != null && info.articleId.equals(event.articleId)) {
                // The index comes from indexOf, which returns the first equal entry.
                adapter.getArticles().remove(adapter.getArticles().indexOf(info));
                adapter.notifyDataSetChanged();
                // the list was modified, so the iteration must stop here
                break;
            }
        }
    }

    @Subscribe
    public void onUserHeadExpandStateChangeEvent(UserHeaderImgLayout.ToolBarStateEvent event) {
        // Every registered instance receives this event on the default bus, so only events from
        // this activity's own header are handled.
        if (event.layout.getContext() == this) {
            expanded = event.isLight;
            updateStatusBar();
        }
    }

    private void updateStatusBar() {
        // A light header gets a translucent status bar, and any other state gets a dark one.
        if (expanded) {
            StatusBarUtils.setStatusBarTranslucent(this, 0);
        } else {
            StatusBarUtils.setDarkStatusBar(this, 0);
        }
    }
}
