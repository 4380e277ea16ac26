/*
 * A WebView that animates vertical scrolls with a Scroller and reports every scroll change to an
 * optional listener. smoothScrollToY starts a 500 ms scroll and invalidates the view. Each
 * computeScroll then jumps to the Scroller's current point and posts another frame until the
 * animation ends.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Scroller;

/**
 * @description 平滑滑动的WebView
 */
public class SmoothScrollWebView extends WDCompatWebView {

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The start comes from getScrollY(); for example, from 300 to a toY of 1000 scrolls 700 px
     * down over 500 ms.
     */
    public void smoothScrollToY(int currentY, int toY) {
        int startY = getScrollY();
        scroller.startScroll(0, startY, 0, toY - startY, 500);
        invalidate();
    }

    /**
     * Created in the three-argument constructor, which the other two constructors reach.
     */
    private Scroller scroller;

    private OnScrollChangedListener listener;

    public SmoothScrollWebView(Context context) {
        this(context, null);
    }

    public SmoothScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.scroller = new Scroller(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // The listener gets the same four values as onScrollChanged.
            listener.onScrolled(l, t, oldl, oldt);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Schedules the next frame so the animation keeps stepping.
            postInvalidate();
        }
        super.computeScroll();
    }

    public interface OnScrollChangedListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }
}
