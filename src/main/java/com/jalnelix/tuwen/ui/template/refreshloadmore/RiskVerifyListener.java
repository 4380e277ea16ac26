package com.jalnelix.tuwen.ui.template.refreshloadmore;

import com.jalnelix.tuwen.ui.template.base.BasePresenter;

/**
 * Observes one page request of a RefreshLoadMorePresenter: hands the page to onDataLoaded or the
 * error to onLoadError, and ends the first-page lock once the request is done.
 */
class RiskVerifyListener<V extends RefreshLoadMoreView> extends BasePresenter<V>.TemplateObserver<Object> {
    final RefreshLoadMorePresenter<V> presenter;
    final boolean isRefresh;
    final boolean cacheable;
    final boolean showLoadingUI;

    RiskVerifyListener(RefreshLoadMorePresenter<V> presenter, int requestId, boolean showLoading, boolean showErrorToast,
                       boolean isRefresh, boolean cacheable, boolean showLoadingUI) {
        presenter.super(requestId, showLoading, showErrorToast);
        this.presenter = presenter;
        this.isRefresh = isRefresh;
        this.cacheable = cacheable;
        this.showLoadingUI = showLoadingUI;
    }

    @Override
    public void onSuccess(Object result) {
        release();
        presenter.onDataLoaded(result, isRefresh, cacheable);
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        release();
        presenter.onLoadError(throwable, isRefresh);
    }

    private void release() {
        if (presenter.refreshRequest == this) {
            presenter.refreshRequest = null;
        }
    }
}
