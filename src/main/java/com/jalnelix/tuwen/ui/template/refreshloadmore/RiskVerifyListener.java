package com.jalnelix.tuwen.ui.template.refreshloadmore;

import com.jalnelix.tuwen.ui.template.base.BasePresenter;

/**
 * Observes one page request of a RefreshLoadMorePresenter: hands the page to onDataLoaded or the
 * error to onLoadError, and ends the first-page lock once the request is done.
 */
class RiskVerifyListener<V extends RefreshLoadMoreView> extends BasePresenter<V>.TemplateObserver<Object> {
    final RefreshLoadMorePresenter<V> presenter;
    final boolean isRefresh;
    final boolean showLoadingUI;

    RiskVerifyListener(RefreshLoadMorePresenter<V> presenter, int requestId, boolean showLoading, boolean showErrorToast,
                       boolean isRefresh, boolean cacheable, boolean showLoadingUI) {
        // The inner observer is bound to this presenter.
        presenter.super(requestId, showLoading, showErrorToast);
        this.presenter = presenter;
        this.isRefresh = isRefresh;
        this.showLoadingUI = showLoadingUI;
    }

    @Override
    public void onSuccess(Object result) {
        // The lock is cleared before the callback, so onDataLoaded may start a new refresh.
        release();
        // A server page is never cached data, so subclasses that count pages advance on it.
        presenter.onDataLoaded(result, isRefresh, false);
    }

    @Override
    public void onFailure(Throwable throwable) {
        // The base failure handling runs first.
        super.onFailure(throwable);
        release();
        // The flag asks for a toast: a failed pull or next page keeps the list on screen, a failed
        // load shown in the status view (first load, retry) puts the error there.
        presenter.onLoadError(throwable, showLoadingUI);
    }

    private void release() {
        // Only this request's own lock is cleared; a newer request keeps its lock.
        if (presenter.refreshRequest == this) {
            presenter.refreshRequest = null;
        }
    }
}
