/*
 * Drives the article detail screen's two web views as a lifecycle observer of the activity. On
 * create it adds a thin progress bar to the toolbar and sets up clients and settings; on resume
 * and stop it calls page audio functions; on destroy it detaches and destroys both views. The
 * activity and views are held only through weak references, so public entry points check
 * isReadyNow or isReady before touching them. Scroll events update the title, scrollY and the
 * bottom bar's fold state, and template or cover changes go into the page as JavaScript bridge
 * calls.
 */
package com.jalnelix.tuwen.article.detail.manager;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.fenvolin.ApplicationHolder;
import com.fenvolin.jsbridge.InjectedChromeClient;
import com.fenvolin.jsbridge.view.BridgeWebViewClient;
import com.fenvolin.jsbridge.view.WDWebView;
import com.fenvolin.nav.Nav;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;
import com.jalnelix.tuwen.article.detail.ArticleDetailPresenter;
import com.jalnelix.tuwen.article.detail.view.FoldRefreshView;
import com.jalnelix.tuwen.ui.view.SmoothScrollWebView;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.tuple.WeakRefPair;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class DetailWebViewManager implements LifecycleObserver {
    /**
     * Weak so that this observer does not keep the activity alive, which means getActivity can
     * return null.
     */
    private WeakReference<ArticleDetailActivity> activityRef;
    /**
     * first holds the scrolling view that loads article pages, second the top view that only gets
     * clients set and is destroyed on destroy; both are read through getScrollWebView and
     * getTopWebView.
     */
    private WeakRefPair<WeakReference<SmoothScrollWebView>, WeakReference<WDWebView>> webViews;
    /**
     * Created in onCreate and used by both clients; it stays null when onCreate finds the scroll
     * view not ready, and in that case the clients are never installed either.
     */
    private ProgressBar progressBar;

    /**
     * Last vertical offset reported by the scroll listener, exposed through getScrollY.
     */
    private int scrollY;
    /**
     * True while the last offset is above 10000; scrollToTop does nothing unless it is set.
     */
    private boolean scrolledPastTop;
    /**
     * Platform touch slop in pixels, read once in setupScrollListener; a scroll step must exceed
     * it to fold or unfold the bottom bar.
     */
    private int touchSlop;

    public DetailWebViewManager(ArticleDetailActivity activity, SmoothScrollWebView scrollWebView, WDWebView webView) {
        activity.getLifecycle().addObserver(this);
        activityRef = new WeakReference<>(activity);
        webViews = new WeakRefPair<>(new WeakReference<>(scrollWebView), new WeakReference<>(webView));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        // The progress bar and both web view clients are created only when the scroll view and
        // activity are available.
        if (isReadyNow(true)) {
            progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
            // Full width and 1 dp high, anchored to the bottom of the toolbar.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(1.0F));
            params.gravity = Gravity.BOTTOM;
            Drawable progressDrawable = getActivity().getResources().getDrawable(R.drawable.web_progress_bar);
            progressBar.setProgressDrawable(progressDrawable);
            ((ViewGroup) getActivity().findViewById(R.id.tool_bar)).addView(progressBar, params);
            // Hidden until DetailWebViewClient.onPageStarted shows it.
            progressBar.setVisibility(View.GONE);
            configureWebView(new DetailWebViewClient(), new ProgressChromeClient(getActivity()));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        // The readiness check sits inside the runnable, so it is evaluated when the runnable runs
        // rather than when onResume is called.
        CommonUtils.post(() -> {
            if (isReadyNow(true)) {
                getScrollWebView().loadUrl("javascript:window.resumeAudio()");
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        CommonUtils.post(() -> {
            // ignoreLifecycle is true here, so only the view and activity references are tested,
            // not the lifecycle state.
            if (isReady(true, true)) {
                getScrollWebView().loadUrl("javascript:window.pauseAudio()");
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        if (isReady(true, true)) {
            // The parent is cast to FoldRefreshView, so the scroll view must sit directly inside
            // one.
            FoldRefreshView parent = (FoldRefreshView) getScrollWebView().getParent();
            if (parent != null) {
                parent.removeView(getScrollWebView());
            }
            // The scroll view is destroyed even when it had no parent.
            getScrollWebView().destroy();
        }
        // The top view, unlike the scroll view, is destroyed only when it still has a parent to be
        // removed from.
        if (isReady(false, true)) {
            FrameLayout parent = (FrameLayout) getTopWebView().getParent();
            if (parent != null) {
                parent.removeView(getTopWebView());
                getTopWebView().destroy();
            }
        }
    }

    private SmoothScrollWebView getScrollWebView() {
        return webViews.first().get();
    }

    private WDWebView getTopWebView() {
        return webViews.second().get();
    }

    /**
     * True only when the chosen view (the scroll view if supportsScroll, else the top view) is
     * still referenced and not destroyed, the activity is still referenced, and either the
     * activity state is at least INITIALIZED or ignoreLifecycle is set.
     */
    private boolean isReady(boolean supportsScroll, boolean ignoreLifecycle) {
        if (supportsScroll) {
            return webViews.first() != null &&
                    getScrollWebView() != null &&
                    !getScrollWebView().isDestroyed() &&
                    getActivity() != null &&
                    (getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED) || ignoreLifecycle);
        } else {
            return webViews.second() != null &&
                    getTopWebView() != null &&
                    !getTopWebView().isDestroyed() &&
                    getActivity() != null &&
                    (getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED) || ignoreLifecycle);
        }
    }

    /**
     * The same check with the lifecycle state test applied.
     */
    private boolean isReadyNow(boolean supportsScroll) {
        return isReady(supportsScroll, false);
    }

    private ArticleDetailActivity getActivity() {
        return activityRef.get();
    }

    /**
     * Both clients go to the scroll view. The top view shares the same DetailWebViewClient but
     * gets its own plain InjectedChromeClient, so its loading never moves the progress bar.
     */
    private void configureWebView(DetailWebViewClient webViewClient, ProgressChromeClient webChromeClient) {
        getScrollWebView().setWebViewClient(webViewClient);
        getScrollWebView().setChromeClient(webChromeClient);
        WebSettings settings = getScrollWebView().getSettings();
        // 设置出现缩放工具 是否使用webview内置的缩放组件，由浮动在webview上面的放大、缩小按钮组成的
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        settings.setDomStorageEnabled(true);
        // 支持数据库
        settings.setDatabaseEnabled(true);
        // Web database files go into the application's private database directory.
        settings.setDatabasePath(ApplicationHolder.getApplication().getDir("database",
                Context.MODE_PRIVATE).getPath());
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed-content mode exists only from API 21; earlier versions keep their default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(ApplicationHolder.getApplication().getCacheDir().getPath());
        // 1024 * 1024 * 8 = 8,388,608 bytes, that is 8 MB of app cache.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        // Online, the default cache policy is used. Offline on KitKat or later, cached copies are
        // preferred over the network. Offline on older versions, the cache mode is left unchanged.
        if (CommonUtils.isNetworkAvailable(ApplicationHolder.getApplication())) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        setupScrollListener();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Allows page media to start without a user gesture; the setting exists only from API
            // 17.
            getScrollWebView().getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        getTopWebView().setWebViewClient(webViewClient);
        getTopWebView().setChromeClient(new InjectedChromeClient(activityRef.get()));
    }

    private void setupScrollListener() {
        if (isReadyNow(true)) {
            ViewConfiguration vc = ViewConfiguration.get(ApplicationHolder.getApplication());
            touchSlop = vc.getScaledTouchSlop();
            getScrollWebView().setOnScrollChangedListener((l, t, oldl, oldt) -> {
                if (isReadyNow(true)) {
                    // t is the new vertical offset and oldt the previous one.
                    scrollY = t;
                    // Above 10000 the title switches to the back-to-top prompt and scrollToTop
                    // becomes active; at or below it, the normal article title is restored.
                    scrolledPastTop = t > 10000;
                    if (scrolledPastTop) {
                        getActivity().setTitle("点击回到顶部");
                    } else {
                        getActivity().setTitle("文章详情");
                    }

                    // Any scroll collapses the preview function window if it is expanded.
                    getActivity().getAttrManager().hideWindowIfShown();
                    // getContentHeight is in CSS pixels, so it is multiplied by the scale to
                    // compare with the on-screen offset; for example, 2000 at scale 2.5 gives
                    // 5000.
                    int contentHeight = (int) (getScrollWebView().getContentHeight() * getScrollWebView().getScale());
                    // Reaching the bottom is checked first, so it folds the bar whatever the
                    // direction: scrollY 4200 plus view height 800 reaches 5000. Otherwise, with a
                    // touch slop of 24, a move from 100 to 130 (delta 30) unfolds the bar, a move
                    // from 130 to 100 folds it, and a move of 24 or less leaves it as it is.
                    if ((scrollY + getScrollWebView().getHeight() >= contentHeight)) {
                        // 已经滑动到最底部
                        getActivity().getBottomBarManager().setFolded(true);
                    } else if (scrollY - oldt > touchSlop) {
                        // 上滑
                        getActivity().getBottomBarManager().setFolded(false);
                    } else if (oldt - scrollY > touchSlop) {
                        // 下滑
                        getActivity().getBottomBarManager().setFolded(true);
                    }
                }
            });
        }
    }

    /**
     * Builds the article URL for the template position through the presenter and loads it.
     * TemplateChangeCallback calls this when the in-page template switch reports a non-zero
     * status.
     */
    final void loadArticleUrl(int position) {
        if (isReadyNow(true)) {
            String url = getActivity().getPresenter().buildTemplateUrl(position);
            getScrollWebView().loadUrl(url);
        }
    }

    public int getScrollY() {
        return scrollY;
    }

    public void scrollToTop() {
        // Requires scrolledPastTop, so this does nothing until the listener has seen an offset
        // above 10000.
        if (scrolledPastTop && isReadyNow(true)) {
            getScrollWebView().smoothScrollToY(0, 0);
        }
    }

    /**
     * On KitKat and later the bridge call runs through evaluateJavascript, and
     * TemplateChangeCallback falls back to loadArticleUrl on a non-zero status. Older versions use
     * loadUrl, which gives no result and so no fallback. Position 3 produces
     * javascript:RuyuJSBridge.changeArticleTemplate(3).
     */
    public void changeTemplate(final int position) {
        CommonUtils.post(() -> {
            if (isReadyNow(true)) {
                // Stops any page still loading before the template switch.
                getScrollWebView().stopLoading();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getScrollWebView().evaluateJavascript(String.format("javascript:RuyuJSBridge.changeArticleTemplate(%s)",
                            String.valueOf(position)), new TemplateChangeCallback(DetailWebViewManager.this, position));
                    return;
                }
                getScrollWebView().loadUrl(String.format("javascript:RuyuJSBridge.changeArticleTemplate(%s)", String.valueOf(position)));
            }
        });
    }

    /**
     * There is no readiness check here, so the scroll view must still be alive. For example, the
     * value a"b is sent as "a\"b", and with isLocal true the call ends with ,true).
     */
    public void changeCover(@NonNull String coverUri, boolean isLocal) {
        // escape the value so it stays inside the JavaScript string literal
        String escapedUri = coverUri.replace("\\", "\\\\").replace("\"", "\\\"");
        getScrollWebView().loadUrl("javascript:RuyuJSBridge.changeArticleCover(\"" + escapedUri + "\"," + isLocal + ")");
    }

    /**
     * True only when the scroll view was ready and had history to go back through.
     */
    public boolean goBack() {
        if (isReadyNow(true)) {
            if (getScrollWebView().canGoBack()) {
                getScrollWebView().goBack();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public void loadUrl(String url) {
        if (isReadyNow(true)) {
            getScrollWebView().loadUrl(url);
        }
    }

    public void reload() {
        if (isReadyNow(true)) {
            getScrollWebView().reload();
        }
    }

    private class DetailWebViewClient extends BridgeWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL that Nav resolves to an intent opens that screen instead of loading in the web
            // view; any other URL is left for the web view to load.
            Intent intent = Nav.from(view.getContext()).resolveIntent(url);
            if (intent != null) {
                getActivity().startActivity(intent);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown and reset to zero at each page start; ProgressChromeClient then advances it.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // When the visited URL matches one of these article page patterns with an aid
            // parameter, the history is cleared, so canGoBack is false and goBack returns false
            // right after an article page.
            String articleRegex = "(h5(\\.\\w*)?\\.shopsite\\.example/m/wenwen|(.*\\.)?sample\\.example/sample/wenwen|(.*\\.)?sample\\.example|(.*\\.)?91sample\\.example/sample/wenwen)/article.html\\?.*aid=\\w+.*";
            if (Pattern.compile(articleRegex).matcher(url).find()) {
                // 如果是文章详情页面，不要缓存历史版本
                view.clearHistory();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            getActivity().setTitle("文章详情");
            getActivity().getRefreshLayout().finishRefresh(true, 2);
            // In preview mode this acts only once: defPreviewCover disables the presenter after
            // the first finished page and calls dismissWindow on the attribute manager.
            defPreviewCover(getActivity().getPresenter());
        }

        private void defPreviewCover(ArticleDetailPresenter presenter) {
            if (presenter.isEnabled() && presenter.isPreview()) {
                presenter.setEnabled(false);
                getActivity().getAttrManager().dismissWindow();
            }
        }
    }

    private class ProgressChromeClient extends InjectedChromeClient {
        public ProgressChromeClient(Context context) {
            super(context);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden. A lower value shows the bar again if it was hidden and
            // sets it; with the default maximum of 100, a value of 40 fills 40% of the bar.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }
    }
}
