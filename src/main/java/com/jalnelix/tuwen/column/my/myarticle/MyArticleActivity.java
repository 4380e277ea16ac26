/*
 * Shows the user's articles in a refresh/load-more list driven by MyArticlePresenter, which the
 * base class builds through createPresenter. The presenter pushes the count and the categories
 * back through MyArticleView. Tapping a category sets its id on the presenter and reloads the
 * list. A long press comes in as an ArticleItemLongClickEvent on the EventBus and opens a confirm
 * dialog, which asks the presenter to delete. The presenter then calls showMessage, which posts a
 * DeleteArticleEvent; this same activity receives that event and refreshes. The activity stays
 * registered on the bus from onCreate to onDestroy.
 */
package com.jalnelix.tuwen.column.my.myarticle;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.column.my.myarticle.data.ArticleItemLongClickEvent;
import com.jalnelix.tuwen.model.eventbus.DeleteArticleEvent;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadingStateView;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreActivity;
import com.jalnelix.tuwen.ui.view.LoadingView;
import com.jalnelix.tuwen.ui.view.UiKitRefreshWrapperLayout;
import com.jalnelix.vap.android.Status;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's own articles (/my_article): their count, a filter by the user's categories, and
 * deletion on a long press.
 */
public class MyArticleActivity extends RefreshLoadMoreActivity implements MyArticleView {
    private LoadingView loadingView;
    private UiKitRefreshWrapperLayout refreshLayout;
    private RecyclerView recyclerView;
    private ViewGroup categoriesLayout;
    private MyArticleAdapter adapter;

    /**
     * The base class calls this to build the presenter that getPresenter later returns; every cast
     * in this class relies on it being a MyArticlePresenter.
     */
    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return new MyArticlePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_article);
        initToolbar();
        setTitle("所有文章");
        loadingView = (LoadingView) findViewById(R.id.loading_view_container);
        refreshLayout = (UiKitRefreshWrapperLayout) findViewById(R.id.my_article_refresh_container);
        recyclerView = (RecyclerView) findViewById(R.id.my_article_list);
        categoriesLayout = (ViewGroup) findViewById(R.id.my_article_categories);
        adapter = new MyArticleAdapter(this);
        // The same adapter is the list's adapter and, through getDataCallback, the receiver of
        // loaded pages.
        recyclerView.setAdapter(adapter);
        // Registered before the first load starts, so events posted by the list's rows reach
        // onArticleLongClick and onDeleteArticle.
        EventBus.getDefault().register(this);
        // Wires up the refresh layout, status view and list through the getters below, so it must
        // run after the views are found and the adapter is created, or those getters would return
        // null.
        initRefreshManager();
        ((MyArticlePresenter) getPresenter()).loadData(true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate, so the bus stops holding and calling this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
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
        // The refresh layout doubles as the content view, which the base class shows or hides
        // against the loading view.
        return refreshLayout;
    }

    @Override
    protected LoadMoreAdapter getDataCallback() {
        return adapter;
    }

    @Override
    public void setData(Object data) {
        // Passes the loaded page on to the base class's showData.
        showData(data);
    }

    @Override
    public void showArticleCount(int count) {
        // For 12 articles the title reads 所有文章(12).
        setTitle("所有文章(" + count + ")");
    }

    /**
     * "全部" and one entry per category; picking one reloads the list filtered by it.
     */
    @Override
    public void showCategories(List<QueryArticleResponse.UserCate> categories) {
        // Cleared first, so a repeated call replaces the entries instead of adding a second set.
        categoriesLayout.removeAllViews();
        // The all entry hands id 0 to the presenter as its category.
        addCategory("全部", 0);
        for (QueryArticleResponse.UserCate category : categories) {
            addCategory(category.name, category.id);
        }
    }

    private void addCategory(String name, int id) {
        TextView item = (TextView) getLayoutInflater().inflate(R.layout.layout_item_my_tag, categoriesLayout, false);
        item.setText(name);
        // The lambda captures this entry's id, so each entry sets its own category, then reloads
        // with cacheable true and no loading UI.
        item.setOnClickListener(v -> {
            ((MyArticlePresenter) getPresenter()).setUserCateId(id);
            ((MyArticlePresenter) getPresenter()).refreshData(true, false);
        });
        categoriesLayout.addView(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleLongClick(ArticleItemLongClickEvent event) {
        new MaterialDialog.Builder(this)
                .title("是否要删除这篇文章~")
                .content("点击确定后文章将会被删除,在回收站中保存7天~")
                .positiveText("确定")
                .negativeText("取消")
                .negativeColor(getResources().getColor(R.color.txt_color_gray))
                .onPositive((dialog, which) -> {
                    // The loading overlay stays up until showMessage or showLoadFailure hides it.
                    showLoading();
                    ((MyArticlePresenter) getPresenter()).deleteArticle(event.articleId);
                })
                .show();
    }

    /**
     * Told the id of the article just deleted; the app hears of it as from the detail page.
     */
    @Override
    public void showMessage(String articleId) {
        hideLoading();
        // Posted on the default EventBus; onDeleteArticle in this class receives it too, which is
        // how the list refreshes after its own delete.
        EventBus.getDefault().post(new DeleteArticleEvent(articleId));
    }

    /**
     * An article deleted here or on its detail page leaves the list and the count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteArticle(DeleteArticleEvent event) {
        ((MyArticlePresenter) getPresenter()).refreshData(false, false);
    }

    @Override
    public void showLoadFailure(Status status) {
        hideLoading();
        // Both delete failures and detail failures arrive here, so this also clears the overlay
        // that a delete left up.
        showToast(getErrorMessage(status));
    }

    @Override
    public void showArticleDetail(GetArticleDetailResponse detail) {
        // Opens the detail page with the response that was already fetched, without loading it
        // again.
        PageRouter.openArticleDetail(this, detail);
    }
}
