/*
 * Drives paging for a RefreshLoadMoreView. refreshData and loadNextPage both go through loadData,
 * which tells the view loading has begun, disposes the previous request and subscribes a new
 * observer to a source built by the subclass. onDataLoaded turns a result into view calls in a
 * fixed order. currentRequest and refreshRequest are the shared state that keeps one request live
 * and gates next-page loads.
 */
package com.jalnelix.tuwen.ui.template.refreshloadmore;

import com.jalnelix.tuwen.model.response.RefreshBaseResponse;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;

import io.reactivex.Observable;

import java.util.Collection;

/**
 * 刷新加载
 */
public abstract class RefreshLoadMorePresenter<V extends RefreshLoadMoreView> extends BasePresenter<V>
        implements PagingController {

    /**
     * The most recently subscribed request; this class disposes it when the next load starts but
     * does not reset it to null.
     */
    BasePresenter<V>.RequestObserver<Object> currentRequest;
    /**
     * Set when the latest load was a refresh; while it is non-null, loadNextPage refuses to start.
     */
    BasePresenter<V>.RequestObserver<Object> refreshRequest;

    /**
     * 取消当前的请求
     */
    public void cancelPendingRequest() {
        if (currentRequest != null) {
            currentRequest.getDisposable().dispose();
            // Clears the refresh marker only when it is the request being cancelled, so a
            // cancelled refresh no longer blocks next-page loads.
            if (refreshRequest == currentRequest) {
                refreshRequest = null;
            }
        }
    }

    /**
     * 重置分页
     */
    @Override
    public void resetPaging() {

    }

    /**
     * 刷新数据
     * @param cacheable 是否在状态视图中展示加载中
     * @param showLoadingUI 是否展示加载UI
     */
    @Override
    public void refreshData(boolean cacheable, boolean showLoadingUI) {
        loadData(createFirstPageSource(), true, cacheable, showLoadingUI);
    }

    /**
     * 加载下一页
     * @param cacheable 是否在状态视图中展示加载中
     * @param showLoadingUI 是否展示加载UI
     * @return true 表示开始了加载下一页，false 表示未开始
     */
    @Override
    public boolean loadNextPage(boolean cacheable, boolean showLoadingUI) {
        // Example: while the refresh that refreshData subscribed is still recorded in
        // refreshRequest, a scroll-triggered call returns false and subscribes nothing.
        if (refreshRequest == null) {
            loadData(createNextPageSource(), false, cacheable, showLoadingUI);
            return true;
        }

        return false;
    }

    /**
     * 加载数据
     * @param source 数据源
     * @param isRefresh true表示刷新，false 获取更多
     * @param cacheable 是否在状态视图中展示加载中
     * @param showLoadingUI 是否展示加载UI
     */
    public void loadData(Observable<Object> source, boolean isRefresh, boolean cacheable, boolean showLoadingUI) {
        ((RefreshLoadMoreView) getView()).showRefreshing(isRefresh, cacheable);
        // Must run before currentRequest is reassigned, because it disposes whatever that field
        // still holds.
        cancelPendingRequest();
        currentRequest = new RiskVerifyListener(this, nextRequestId(), false, false,
                isRefresh, cacheable, showLoadingUI);
        if (isRefresh) {
            refreshRequest = currentRequest;
        }
        // Subscribing last means both request fields are set before any synchronous emission
        // reaches the observer.
        source.subscribe(currentRequest);
    }

    /**
     * 加载数据成功
     * @param data Object
     * @param isRefresh true表示刷新，false 获取更多
     * @param cacheable 还有更多时传给showLoadMoreState的参数
     */
    protected void onDataLoaded(Object data, boolean isRefresh, boolean cacheable) {
        // Only a RefreshBaseResponse with nextPage false counts as the last page; any other data
        // type is treated as having more.
        boolean hasMore = !isLastPage(data);
        boolean isDataEmpty = isEmptyData(data);

        if (isRefresh) {
            ((RefreshLoadMoreView) getView()).showData(data);
        } else {
            ((RefreshLoadMoreView) getView()).showMoreData(data);
        }

        // Empty takes priority over no-more only on a refresh. Example: a refresh with an empty
        // list calls showData and then showEmpty; a load-more returning a RefreshBaseResponse with
        // nextPage false calls showMoreData and then showNoMore.
        if (isDataEmpty && isRefresh) {
            ((RefreshLoadMoreView) getView()).showEmpty();
        } else if (!hasMore) {
            ((RefreshLoadMoreView) getView()).showNoMore();
        } else {
            ((RefreshLoadMoreView) getView()).showLoadMoreState(cacheable);
        }
    }

    /**
     * 加载数据错误
     * @param error 错误
     * @param isRefresh true 表示以toast提示错误
     */
    protected void onLoadError(Throwable error, boolean isRefresh) {
        ((RefreshLoadMoreView) getView()).showError(error, isRefresh, true);
    }

    /**
     * 创建第一页数据
     * @return 数据源
     */
    protected abstract Observable<Object> createFirstPageSource();

    /**
     * 创建下一页数据
     * @return 数据源
     */
    protected abstract Observable<Object> createNextPageSource();

    /**
     * 是否为空数据
     * @param data Object
     * @return true 表示是空数据，false 表示不是空数据
     */
    protected boolean isEmptyData(Object data) {
        // null is empty; a Collection is empty only by isEmpty(), and any other object, such as a
        // response wrapper, is never empty.
        if (data == null) {
            return true;
        }

        if (data instanceof Collection) {
            return ((Collection) data).isEmpty();
        }

        return false;
    }

    /**
     * 是否是最后一页数据
     * @param data Object
     * @return true 表示是最后一页，false 表示不是
     */
    protected boolean isLastPage(Object data) {
        if (data instanceof RefreshBaseResponse) {
            RefreshBaseResponse response = (RefreshBaseResponse) data;

            return !response.nextPage;
        }

        return false;
    }
}
