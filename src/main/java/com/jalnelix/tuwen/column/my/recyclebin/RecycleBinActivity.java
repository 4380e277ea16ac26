/*
 * Shows deleted articles in a refreshable, paged list and lets the user restore one. The getters
 * below hand the views and adapter to RefreshLoadMoreActivity, so they must be set before
 * initRefreshManager runs. Tapping an item opens a confirm dialog. Confirming asks the presenter,
 * which answers through onArticleRestored or onRestoreFailed, and a success removes the row and
 * posts RestoreArticleSuccessEvent. Login events reload the list, and the scroll listener switches
 * the title to a back-to-top hint.
 */
package com.jalnelix.tuwen.column.my.recyclebin;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.model.eventbus.LoginEvent;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadingStateView;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreActivity;
import com.jalnelix.tuwen.ui.view.LoadingView;
import com.jalnelix.tuwen.ui.view.UiKitRefreshWrapperLayout;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecycleBinActivity extends RefreshLoadMoreActivity implements RecycleBinView {
    private LoadingView loadingView;
    private UiKitRefreshWrapperLayout refreshLayout;
    private RecyclerView recyclerView;
    private ArticleAdapter adapter;

    /**
     * Delegates to createPresenter, so the presenter is always a RecycleBinPresenter, which the
     * casts elsewhere in this class depend on.
     */
    @NonNull
    public BasePresenter providePresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recyclebin);
        initViews();
        initAdapter();
        // Subscribes to LoginEvent; the matching unregister in onDestroy stops the bus holding a
        // finished activity.
        EventBus.getDefault().register(this);
        // Runs after initViews and initAdapter because the refresh manager reads the views and
        // adapter through the getters; the reload that follows fetches the first data.
        initRefreshManager();
        ((RecycleBinPresenter) getPresenter()).reloadUnchecked(true, false);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * This must stay a LinearLayoutManager, because RecycleBinScrollListener casts to it.
     */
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

    /**
     * The refresh wrapper serves as both the content view and the refresh layout.
     */
    @Override
    protected View getContentView() {
        return refreshLayout;
    }

    @Override
    protected LoadMoreAdapter getDataCallback() {
        return adapter;
    }

    @Override
    protected void onTitleClick(View view) {
        // jump back to the top once the list has been scrolled far down
        if (showBackToTop) {
            // The jump to row 10 keeps the animation short: from row 200 the list jumps to 10 and
            // then smooth-scrolls only ten rows to the top.
            recyclerView.scrollToPosition(10);
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @NonNull
    public RecycleBinPresenter createPresenter() {
        return new RecycleBinPresenter();
    }

    private void initViews() {
        initToolbar();
        setTitle("文章回收站");
        findViewById(R.id.tool_bar_left).setOnClickListener(v -> finish());
        // Enlarges the back button's tap area by 30 on each side.
        ViewUtils.expandTouchArea(findViewById(R.id.tool_bar_left), 30, 30, 30, 30);

        loadingView = (LoadingView) findViewById(R.id.loading_view_container);
        refreshLayout = (UiKitRefreshWrapperLayout) findViewById(R.id.my_delete_article_refresh_container);
        recyclerView = (RecyclerView) findViewById(R.id.my_delete_article_list);
        recyclerView.addOnScrollListener(new RecycleBinScrollListener(this));
    }

    private void initAdapter() {
        adapter = new ArticleAdapter(this);
        recyclerView.setAdapter(adapter);
        // Items with an empty id open no dialog.
        adapter.setListener(itemId -> {
            if (!TextUtils.isEmpty(itemId)) {
                showRestoreDialog(itemId).show();
            }
        });
    }

    /**
     * Set by RecycleBinScrollListener on every scroll and read by onTitleClick; it is true while
     * the first visible row is at index 10 or more.
     */
    boolean showBackToTop;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // A login change reloads the list in the same way as the initial load.
        reloadArticles();
    }

    private MaterialDialog showRestoreDialog(final String itemId) {
        return new MaterialDialog.Builder(this)
                .title("恢复文章")
                .content("点击确定后恢复该文章 ~")
                .positiveText("确定")
                .negativeText("取消")
                .negativeColor(getResources().getColor(R.color.txt_color_gray))
                .onPositive((dialog, action) -> {
                    // Only the positive button triggers a restore; the negative handler does
                    // nothing.
                    restoreArticle(itemId);
                })
                .onNegative((dialog, action) -> {
                }).build();
    }

    private void restoreArticle(String articleId) {
        // The loading state stays until onArticleRestored or onRestoreFailed hides it.
        showLoading();
        ((RecycleBinPresenter) getPresenter()).restoreArticle(articleId);
    }

    @Override
    public void onArticleRestored(String id) {
        hideLoading();
        // An empty id from the presenter counts as a failed restore.
        if (TextUtils.isEmpty(id)) {
            ToastUtils.showToast(this, "恢复文章失败,请重试!");
        } else {
            ToastUtils.showToast(this, "恢复文章成功!");
            // Rows whose articleId equals the returned id are removed and the list redrawn; the
            // size is read again on each pass because removal shrinks it.
            for (int i = 0; i < adapter.getArticles().size(); ++i) {
                if (adapter.getArticles().get(i).articleId.equals(id)) {
                    adapter.getArticles().remove(i);
                    adapter.notifyDataSetChanged();
                }
            }
            // Restoring the last article leaves the list empty, so the empty state is shown.
            if (adapter.getArticles().size() == 0) {
                showEmpty();
            }
            // Tells other subscribers that an article came back out of the recycle bin.
            EventBus.getDefault().post(new RestoreArticleSuccessEvent());
        }
    }

    @Override
    public void onRestoreFailed() {
        hideLoading();
        ToastUtils.showToast(this, "恢复文章失败,请重试!");
    }

    /**
     * Public so the LoginEvent handler and other callers can repeat the initial load.
     */
    public void reloadArticles() {
       ((RecycleBinPresenter) getPresenter()).reloadUnchecked(true, false);
    }
}
