/*
 * Holds the views and callbacks of a refreshable page. The Builder fills them in, and build
 * requires a refresh layout, hands it the refresh listener, and makes the status view's retry call
 * refresh(true, true). refresh shows either the status view or the pull indicator and may notify
 * the listener. setData passes data on and swaps the status view for the target view. showError
 * shows the message as a toast or in the status view.
 */
package com.jalnelix.tuwen.ui.template.refreshloadmore;

import android.view.View;

import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.tuwen.utils.ToastUtils;

/**
 * Pull-to-refresh for a page whose data comes from elsewhere: a refresh asks the listener to
 * reload, and the page reports back with setData, setRefreshing or showError. The status view
 * covers the target view until the first data arrives.
 */
public class RefreshLoadMore {
    private RefreshLayout refreshLayout;
    private View targetView;
    private LoadingStateView loadingView;
    private RefreshListener refreshListener;
    private LoadMoreAdapter loadMoreCallback;

    /**
     * showLoading: show the status view's loading state instead of the pull indicator.
     */
    public void refresh(boolean showLoading, boolean notifyListener) {
        // Without a status view, the pull indicator is used even when showLoading is true.
        if (showLoading && loadingView != null) {
            loadingView.hide();
            loadingView.getView().setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setRefreshing(true);
        }
        if (notifyListener && refreshListener != null) {
            refreshListener.onRefresh(refreshLayout);
        }
    }

    public void setData(Object data) {
        if (loadMoreCallback != null) {
            // The load-more callback receives the data before the status and target views swap
            // visibility.
            loadMoreCallback.onRefreshData(data);
        }
        if (loadingView != null) {
            // setData leaves the pull indicator as it is; setRefreshing(false) is what stops it.
            loadingView.getView().setVisibility(View.GONE);
        }
        if (targetView != null) {
            targetView.setVisibility(View.VISIBLE);
        }
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * asToast: report by toast and keep the page; else the status view shows the error.
     */
    public void showError(Throwable error, boolean asToast, boolean stopRefreshing) {
        if (stopRefreshing) {
            refreshLayout.setRefreshing(false);
        }
        // At least one of targetView and loadingView must be set here. The anchor only supplies
        // the Context for the message and the toast.
        View anchor = targetView != null ? targetView : loadingView.getView();
        String message = ErrorUtils.getErrorMessage(anchor.getContext(), error);
        // Without a status view, the error always goes to a toast.
        if (asToast || loadingView == null) {
            ToastUtils.showToast(anchor.getContext(), message);
        } else {
            loadingView.setMessage(message);
            loadingView.getView().setVisibility(View.VISIBLE);
        }
    }

    public static class Builder {
        /**
         * One instance is filled across calls, and build returns that same object.
         */
        private final RefreshLoadMore target = new RefreshLoadMore();

        public Builder setRefreshLayout(RefreshLayout refreshLayout) {
            target.refreshLayout = refreshLayout;
            return this;
        }

        public Builder setTargetView(View targetView) {
            target.targetView = targetView;
            return this;
        }

        public Builder setLoadingView(LoadingStateView loadingView) {
            target.loadingView = loadingView;
            return this;
        }

        public Builder setRefreshListener(RefreshListener refreshListener) {
            target.refreshListener = refreshListener;
            return this;
        }

        public Builder setLoadMoreCallback(LoadMoreAdapter loadMoreCallback) {
            target.loadMoreCallback = loadMoreCallback;
            return this;
        }

        public RefreshLoadMore build() {
            if (target.refreshLayout == null) {
                throw new IllegalArgumentException("refreshLayout is required");
            }
            // The listener is passed on even if it is null.
            target.refreshLayout.setRefreshListener(target.refreshListener);
            if (target.loadingView != null) {
                // Retry shows the status view's loading state and asks the listener to reload.
                target.loadingView.setRetryListener(() -> target.refresh(true, true));
            }
            return target;
        }
    }
}
