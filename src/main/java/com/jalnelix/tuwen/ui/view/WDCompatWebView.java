/*
 * A WDWebView that hands every touch event to a WebViewTouchHandler and implements the
 * RefreshUtils provider interfaces. Of those methods only canScroll reads real scroll state; the
 * rest return fixed values describing a vertical view with no saved state and no extent.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;

import com.fenvolin.jsbridge.view.WDWebView;
import com.jalnelix.ui.view.extend.refresh.NestedTouchUtils;
import com.jalnelix.ui.view.extend.refresh.RefreshUtils;

/**
 * Describe: 可嵌套在刷新布局中使用的WDWebView
 */

public class WDCompatWebView extends WDWebView implements RefreshUtils.EndVisibilityChecker.EndVisibilityProvider,
        RefreshUtils.ScrollableChecker.ScrollableProvider, RefreshUtils.FlingStarter.FlingTarget,
        RefreshUtils.OrientationHelper2.HorizontalProvider, RefreshUtils.ScrollPositionKeeper.PositionState,
        RefreshUtils.ContentExtent.ExtentProvider {
    /**
     * Created in every constructor; dispatchTouchEvent uses it without a null check, so any new
     * constructor must create it too.
     */
    private NestedTouchUtils.GestureInterceptor refreshHelper;

    public WDCompatWebView(Context context) {
        super(context);
        refreshHelper = new WebViewTouchHandler(this, this, true);
    }

    public WDCompatWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHelper = new WebViewTouchHandler(this, this, true);
    }

    public WDCompatWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshHelper = new WebViewTouchHandler(this, this, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The handler decides what to do with each event and reaches normal WebView dispatch
        // through superDispatchTouchEvent.
        return refreshHelper.handleTouchEvent(event);
    }

    @Override
    public boolean isVisibleAt(int direction) {
        return false;
    }

    /**
     * direction 为 true 时返回是否已位于顶部, 否则返回是否还能向下滚动
     *
     * @param direction
     */
    @Override
    public boolean canScroll(boolean direction) {
        // Below API 14, being at the top also needs getScrollY to be at most 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (direction) {
                return !ViewCompat.canScrollVertically(this, -1) && getScrollY() <= 0;
            } else {
                return ViewCompat.canScrollVertically(this, 1);
            }
        } else if (direction) {
            // -1 checks for room upward and 1 for room downward, so direction true returns whether
            // nothing is left above.
            return !ViewCompat.canScrollVertically(this, -1);
        } else {
            return ViewCompat.canScrollVertically(this, 1);
        }
    }

    @Override
    public Object saveState(float currentValue) {
        return null;
    }

    @Override
    public void restoreState(Object state) {

    }

    @Override
    public int measureExtent() {
        return 0;
    }

    @Override
    public boolean fling(RefreshUtils.FlingStarter.FlingCallback callback) {
        // Reports true without using the callback.
        return true;
    }

    @Override
    public boolean isHorizontal() {
        return false;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        // Exposes the chrome client that WDWebView keeps.
        return super.getChromeClient();
    }

    // 供触摸处理器调用 WebView 自身的事件分发
    boolean superDispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
}
