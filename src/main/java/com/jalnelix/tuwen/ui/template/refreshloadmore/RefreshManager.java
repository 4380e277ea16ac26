/*
 * Coordinates one paged list screen. It holds the pull-to-refresh layout, the RecyclerView with
 * its LoadMoreWrapper footer, a content view and an optional status view, and maps presenter
 * outcomes onto them. The Builder checks its inputs and calls setupViews, which installs the
 * adapter and wires refresh, retry and footer events back to the PagingController. Each on method
 * then sets the footer state, stops the spinner, or cross-fades between the content and status
 * views; the loading flag makes repeated switches in the same direction do nothing.
 */
package com.jalnelix.tuwen.ui.template.refreshloadmore;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.adapter.LoadMoreWrapper;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.vap.widget.VapNetException;

/**
 * 刷新管理
 */
public class RefreshManager {

    /**
     * Optional even though it is not annotated; every use is null-checked.
     */
    private RefreshLayout refreshLayout;
    /**
     * Required: build() rejects a null one, and it supplies the Context for toasts and error
     * strings.
     */
    @NonNull
    private View contentView;
    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private LoadingStateView statusView;
    @Nullable
    private LoadMoreWrapper loadMoreWrapper;
    @Nullable
    private LoadMoreAdapter dataCallback;
    @Nullable
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Package-visible so LoadMoreClickListener can request the next page directly.
     */
    @NonNull
    PagingController pagingController;

    /**
     * True while the content view is the one shown; set in setupViews from the current visibility,
     * then flipped only by showLoadMoreIndicator and hideLoadMoreIndicator.
     */
    private boolean loading = false;
    private boolean refreshEnabled = true;
    /**
     * The Builder never sets this, so it stays true unless setLoadMoreEnabled is called.
     */
    private boolean loadMoreEnabled = true;

    /**
     * 获取LoadMoreWrapper
     * @return LoadMoreWrapper
     */
    public LoadMoreWrapper getLoadMoreWrapper() {
        return loadMoreWrapper;
    }

    /**
     * While disabled, a reset footer shows COMPLETE, so no next page is asked for.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * 正在刷新
     * @param isReload true 表示刷新首页，false 表示加载更多
     * @param autoStart 是否在状态视图中展示加载中
     */
    public void onRefreshing(boolean isReload, boolean autoStart) {
        // With autoStart the content fades out in favour of the status view, and then the status
        // view's own hide() runs; what hide() displays is up to the LoadingStateView
        // implementation.
        if (autoStart && statusView != null) {
            hideLoadMoreIndicator();
            statusView.hide();
        }

        // A first-page refresh leaves the footer alone; only a next-page load shows LOADING.
        if (!isReload && loadMoreWrapper != null) {
            loadMoreWrapper.setState(LoadMoreWrapper.LoadMoreViewHolder.State.LOADING);
        }
    }

    /**
     * 刷新错误
     */
    public void onError(Throwable e, boolean showToast, boolean isLoadingMore) {
        // An ERROR footer lets the user tap to retry through LoadMoreClickListener.onErrorClick.
        if (isLoadingMore && loadMoreWrapper != null) {
            loadMoreWrapper.setState(LoadMoreWrapper.LoadMoreViewHolder.State.ERROR);
        }

        e.printStackTrace();

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // The message goes to a toast or to the status view, never both; the status-view path also
        // swaps the content out so the message can be seen.
        if (showToast) {
            ToastUtils.showToast(contentView.getContext(), getErrorMessage(e));
        } else if (statusView != null) {
            hideLoadMoreIndicator();
            statusView.setMessage(getErrorMessage(e));
        }
    }

    /**
     * 重置加载更多状态
     * @param hasMore true 表示还有更多
     */
    public void onLoadMoreReset(boolean hasMore) {
        // hasMore does not change the result: the content is shown and the footer is set to NORMAL
        // either way, or COMPLETE while load-more is disabled.
        showLoadMoreIndicator();
        if (loadMoreWrapper != null) {
            loadMoreWrapper.setState(loadMoreEnabled ? LoadMoreWrapper.LoadMoreViewHolder.State.NORMAL
                    : LoadMoreWrapper.LoadMoreViewHolder.State.COMPLETE);
        }
    }

    /**
     * 刷新完成
     */
    public void onRefreshComplete() {
        // Used for an empty first page: the status view is revealed, the content hidden and the
        // footer marked COMPLETE.
        if (statusView != null) {
            statusView.show();
        }
        hideLoadMoreIndicator();
        if (loadMoreWrapper != null) {
            loadMoreWrapper.setState(LoadMoreWrapper.LoadMoreViewHolder.State.COMPLETE);
        }
    }

    /**
     * 加载更多完成
     */
    public void onLoadMoreComplete() {
        // The content is revealed before the footer is marked COMPLETE, so a last page that
        // arrives while the status view is up still becomes visible.
        showLoadMoreIndicator();
        if (loadMoreWrapper != null) {
            loadMoreWrapper.setState(LoadMoreWrapper.LoadMoreViewHolder.State.COMPLETE);
        }
    }

    /**
     * 数据请求成功
     */
    public void onDataReceived(Object data) {
        // The spinner stops even when the data is then dropped.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        boolean isEmptyData;

        // Only null counts as empty here; an empty collection is still passed to onRefreshData,
        // unlike the presenter's isEmptyData check.
        if (data == null) {
            isEmptyData = true;
        } else {
            isEmptyData = false;
        }

        if (isEmptyData) {
            return;
        }

        if (dataCallback != null) {
            dataCallback.onRefreshData(data);
        }
    }

    /**
     * 请求更多数据成功
     */
    public void onMoreDataReceived(Object data) {
        // Same spinner and null handling as onDataReceived, routed to onMoreData.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        boolean isEmptyData;

        if (data == null) {
            isEmptyData = true;
        } else {
            isEmptyData = false;
        }

        if (isEmptyData) {
            return;
        }

        if (dataCallback != null) {
            dataCallback.onMoreData(data);
        }
    }

    /**
     * Protected, so instances normally come from the Builder, which fills the fields and runs
     * setupViews.
     */
    protected RefreshManager() { }

    /**
     * 设置View
     */
    protected void setupViews() {
        if (statusView != null) {
            // With a status view, the content counts as shown when the status view is invisible or
            // fully transparent; without one, the state is read from the content view itself.
            loading = statusView.getView().getVisibility() != View.VISIBLE || !(statusView.getView().getAlpha() > 0);
        } else {
            loading = contentView.getVisibility() == View.VISIBLE && contentView.getAlpha() > 0;
        }

        if (recyclerView != null) {
            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            }
            // The wrapper, not the subclass adapter, is installed so the footer row is part of the
            // list.
            recyclerView.setAdapter(loadMoreWrapper);
        }

        if (refreshLayout != null) {
            refreshLayout.setEnabled(refreshEnabled);
            // Pull-to-refresh restarts paging from the first page with refreshData(false, true):
            // no loading indication in the status view, but loading UI shown.
            refreshLayout.setRefreshListener(rl -> {
                pagingController.resetPaging();
                pagingController.refreshData(false, true);
            });
        }

        if (statusView != null) {
            // Retry from the status view does the reverse, refreshData(true, false), so the
            // loading indication appears in the status view.
            statusView.setRetryListener(() -> {
                pagingController.resetPaging();
                pagingController.refreshData(true, false);
            });
        }

        if (loadMoreWrapper != null) {
            // A new listener holding this manager; it reaches pagingController through the
            // package-private field.
            loadMoreWrapper.setLoadMoreListener(new LoadMoreClickListener(this));
        }
    }

    /**
     * 展示内容视图
     */
    protected void showLoadMoreIndicator() {
        // Guarded so repeated calls do not restart the animation.
        if (!loading) {
            loading = true;
            animateContentVisibility(true);
        }
    }

    /**
     * 隐藏内容视图，展示状态视图
     */
    protected void hideLoadMoreIndicator() {
        if (loading) {
            loading = false;
            animateContentVisibility(false);
        }
    }

    /**
     * 以动画切换内容视图与状态视图的显示
     * @param visible 展示或者隐藏内容视图
     */
    protected void animateContentVisibility(boolean visible) {
        // The content fades from scale 0.9 and alpha 0 up to 1.0 and 1.0 when shown, or to 0.9 and
        // 0.0 when hidden. The status view mirrors it: from scale 1.1 to 1.1 and alpha 0.0 when
        // the content shows, or to 1.0 and 1.0 when the content hides.
        float fromScaleX = 0.9f;
        float fromAlpha = 0.0f;
        float toScaleX = visible ? 1.0f : 0.9f;
        float toAlpha = visible ? 1.0f : 0.0f;

        float statusViewFromScaleX = 1.1f;
        float statusViewFromAplha = 0.0f;
        float statusViewToScaleX = visible ? 1.1f : 1.0f;
        float statusViewToAlpha = visible ? 0.0f : 1.0f;

        // Cancelling fires the previous listener's onAnimationCancel, which applies that
        // animation's end visibility; the setVisibility(VISIBLE) that follows overrides it, so the
        // view stays on screen while animating.
        contentView.animate().cancel();
        // Start values are applied only if the view is currently invisible or transparent, so an
        // interrupted fade carries on from where it stopped.
        if (contentView.getVisibility() != View.VISIBLE || contentView.getAlpha() == 0) {
            contentView.setScaleX(fromScaleX);
            contentView.setScaleY(fromScaleX);
            contentView.setAlpha(fromAlpha);
        }
        // Both views are made visible for the 300 ms fade; the listener then applies INVISIBLE to
        // whichever one faded out.
        contentView.setVisibility(View.VISIBLE);
        contentView.animate()
                .scaleX(toScaleX)
                .scaleY(toScaleX)
                .alpha(toAlpha)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator(2f))
                .setListener(new VisibilityAnimatorListener(contentView, visible ? View.VISIBLE : View.INVISIBLE));

        if (statusView != null) {
            final View statusView = this.statusView.getView();
            statusView.animate().cancel();
            if (statusView.getVisibility() != View.VISIBLE || statusView.getAlpha() == 0) {
                statusView.setScaleY(statusViewFromScaleX);
                statusView.setScaleX(statusViewFromScaleX);
                statusView.setAlpha(statusViewFromAplha);
            }
            statusView.setVisibility(View.VISIBLE);
            statusView.animate()
                    .scaleX(statusViewToScaleX)
                    .scaleY(statusViewToScaleX)
                    .alpha(statusViewToAlpha)
                    .setInterpolator(new DecelerateInterpolator(2f))
                    .setDuration(300)
                    .setListener(new VisibilityAnimatorListener(statusView, visible ? View.INVISIBLE : View.VISIBLE));
        }
    }

    /**
     * 获取异常提示信息
     * @param e 异常
     * @return 提示信息
     */
    protected String getErrorMessage(Throwable e) {
        // Network errors are mapped from their status by ErrorUtils; an IllegalArgumentException
        // shows its own message, which may be null; anything else gets the generic error_unknown
        // string.
        if (e instanceof VapNetException) {
            VapNetException he = (VapNetException) e;
            return ErrorUtils.getErrorMessage(contentView.getContext(), he.getStatus());
        } else if (e instanceof IllegalArgumentException) {
            return e.getMessage();
        }
        return contentView.getResources().getString(R.string.error_unknown);
    }

    /**
     * Sets the final visibility on both end and cancel, so an interrupted fade still leaves the
     * view in a definite state.
     */
    private static class VisibilityAnimatorListener implements Animator.AnimatorListener {
        private View view;
        private int endVisibility;

        public VisibilityAnimatorListener(View view, int endVisibility) {
            this.view = view;
            this.endVisibility = endVisibility;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            view.setVisibility(endVisibility);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            view.setVisibility(endVisibility);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * 构建者模式
     */
    public static class Builder {
        private RefreshLayout refreshLayout;
        private View contentView;
        private RecyclerView recyclerView;
        private LoadingStateView statusView;
        private LoadMoreWrapper loadMoreWrapper;
        private LoadMoreAdapter dataCallback;
        private PagingController pagingController;

        private RecyclerView.LayoutManager layoutManager;
        /**
         * Defaults to true, so pull-to-refresh stays enabled unless the caller turns it off.
         */
        private boolean refreshEnabled = true;

        /**
         * setRefreshLayout
         * @param refreshLayout refreshLayout
         * @return Builder
         */
        public Builder setRefreshLayout(RefreshLayout refreshLayout) {
            this.refreshLayout = refreshLayout;
            return this;
        }

        /**
         * setContentView
         * @param contentView contentView
         * @return Builder
         */
        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * setRecyclerView
         * @param recyclerView recyclerView
         * @return Builder
         */
        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        /**
         * setStatusView
         * @param statusView statusView
         * @return Builder
         */
        public Builder setStatusView(LoadingStateView statusView) {
            this.statusView = statusView;
            return this;
        }

        /**
         * setLoadMoreWrapper
         * @param wrapper wrapper
         * @return Builder
         */
        public Builder setLoadMoreWrapper(LoadMoreWrapper wrapper) {
            loadMoreWrapper = wrapper;
            return this;
        }

        /**
         * setDataCallback
         * @param callback callback
         * @return Builder
         */
        public Builder setDataCallback(LoadMoreAdapter callback) {
            this.dataCallback = callback;
            return this;
        }

        /**
         * RefreshLoadMorePresenter
         * @param presenter presenter
         * @return Builder
         */
        public Builder setPresenter(RefreshLoadMorePresenter presenter) {
            // A RefreshLoadMorePresenter argument selects this overload, which only widens it to
            // PagingController.
            return setPresenter((PagingController) presenter);
        }

        /**
         * PagingController
         * @param presenter presenter
         * @return Builder
         */
        public Builder setPresenter(PagingController presenter) {
            pagingController = presenter;
            return this;
        }

        /**
         * setLayoutManager
         * @param layoutManager layoutManager
         * @return Builder
         */
        public Builder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        /**
         * setRefreshEnabled
         * @param enabled enabled
         * @return Builder
         */
        public Builder setRefreshEnabled(boolean enabled) {
            refreshEnabled = enabled;
            return this;
        }

        /**
         * 创建RefreshManager
         * @return RefreshManager
         */
        public RefreshManager build() {
            // Only these two are required; any other unset part stays null, and every use of it in
            // RefreshManager is guarded.
            if (contentView == null || pagingController == null) {
                throw new IllegalArgumentException("args check failed");
            }
            RefreshManager manager = new RefreshManager();
            manager.contentView = contentView;
            manager.dataCallback = dataCallback;
            manager.layoutManager = layoutManager;
            manager.statusView = statusView;
            manager.loadMoreWrapper = loadMoreWrapper;
            manager.pagingController = pagingController;
            manager.recyclerView = recyclerView;
            manager.refreshLayout = refreshLayout;
            manager.refreshEnabled = refreshEnabled;
            // setupViews runs last because it reads every field assigned above.
            manager.setupViews();
            return manager;
        }
    }
}
