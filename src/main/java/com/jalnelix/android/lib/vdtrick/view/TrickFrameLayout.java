/*
 * Container that keeps one TrickWebView per trick key, each tied through a weak reference to an
 * anchor view. Before every draw it enables each web view and shifts it horizontally to follow its
 * anchor, disables those whose anchor is not visible, and destroys those whose anchor has been
 * collected. Layout changes ask VDTrick to reapply the config for this layout, throttled by
 * lastUpdateTime, GlobalLayoutListener and UpdateTask; listeners exist only while attached, and
 * detaching destroys all web views.
 */
package com.jalnelix.android.lib.vdtrick.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.jalnelix.android.lib.vdtrick.VDTrick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 彩蛋容器
 */
public class TrickFrameLayout extends FrameLayout {
    Map<String, WebViewEntry> trickWebViews = new HashMap<>();
    /**
     * Keys whose anchors were collected, gathered during updateWebViews and cleared at its start.
     */
    List<String> pendingRemovals = new ArrayList<>();
    /**
     * Reused buffer for getGlobalVisibleRect so it is not allocated on each frame.
     */
    Rect visibleRect = new Rect();
    /**
     * Time of the last requestUpdate in milliseconds; 0 before the first, so the first layout
     * change updates at once.
     */
    long lastUpdateTime;
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new PreDrawListener(this);
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new GlobalLayoutListener(this);
    Runnable updateRunnable = new UpdateTask(this);

    public TrickFrameLayout(Context context) {
        super(context);
    }

    public TrickFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrickFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the existing web view for the key, keeping its original anchor, or creates one
     * filling the layout at index 0, beneath existing children.
     */
    public TrickWebView obtainWebView(String trickKey, View pointView) {
        TrickWebView webView = null;
        if (trickWebViews.containsKey(trickKey)) {
            webView = trickWebViews.get(trickKey).webView;
        } else {
            webView = createWebView();
            addView(webView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            WebViewEntry webViewEntry = new WebViewEntry();
            webViewEntry.webView = webView;
            webViewEntry.anchor = new WeakReference<>(pointView);
            trickWebViews.put(trickKey, webViewEntry);
        }

        return webView;
    }

    public Set<String> getTrickKeys() {
        return trickWebViews.keySet();
    }

    /**
     * Does nothing for unknown keys; otherwise detaches and destroys the view before forgetting
     * it.
     */
    public void removeWebView(String trickKey) {
        if (trickWebViews.containsKey(trickKey)) {
            WebViewEntry webViewEntry = trickWebViews.get(trickKey);
            removeView(webViewEntry.webView);
            webViewEntry.webView.destroy();

            trickWebViews.remove(trickKey);
        }
    }

    public void removeAllWebViews() {
        for (WebViewEntry webViewEntry : trickWebViews.values()) {
            removeView(webViewEntry.webView);
            webViewEntry.webView.destroy();
        }

        trickWebViews.clear();
        // Also cancels any deferred update, since no web view is left to update.
        removeCallbacks(updateRunnable);
    }

    private class WebViewEntry {
        TrickWebView webView;
        WeakReference<View> anchor;
    }

    protected TrickWebView createWebView() {
        // Uses the application context rather than the layout's own context for the web view.
        return new TrickWebView(getContext().getApplicationContext());
    }

    private void registerListeners() {
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private void unregisterListeners() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterListeners();
        // Reattaching starts with no web views; new ones come from obtainWebView.
        removeAllWebViews();
    }

    /**
     * Anchors with a visible area of positive width enable the web view and set its translationX
     * to the anchor's offset; other live anchors disable it, and collected anchors mark it for
     * removal.
     */
    final void updateWebViews() {
        pendingRemovals.clear();
        Set<String> entryKeys = trickWebViews.keySet();
        for (String key : entryKeys) {
            WebViewEntry entry = trickWebViews.get(key);
            View anchor = entry.anchor.get();
            if (anchor != null) {
                if (anchor.getGlobalVisibleRect(visibleRect)) {
                    int width = visibleRect.right - visibleRect.left;
                    if (width > 0) {
                        entry.webView.isHorizontal();
                        int offsetX = computeOffsetX(anchor);
                        entry.webView.setTranslationX(offsetX);

                        continue;
                    }
                }

                // Reached when the anchor is not visible or has zero width; disable also hides the
                // view.
                entry.webView.disable();
            } else {
                pendingRemovals.add(key);
            }
        }

        // Removal waits until after the loop because the map cannot be changed while its key set
        // is being iterated.
        for (String key : pendingRemovals) {
            WebViewEntry entry = trickWebViews.get(key);
            trickWebViews.remove(key);
            removeView(entry.webView);
            entry.webView.destroy();
        }
    }

    /**
     * Sums left, translation and negative scroll of the anchor and each ancestor View up to the
     * root. Example: anchor left 40 inside a parent at left 100 scrolled by 30 gives 40 + 100 - 30
     * = 110.
     */
    private int computeOffsetX(View anchor) {
        float offsetX = 0;
        View view = anchor;
        do {
            offsetX += view.getLeft() + view.getTranslationX() - view.getScrollX();
            if (view.getParent() != null && view.getParent() instanceof View) {
                view = (View) view.getParent();
            } else {
                view = null;
            }
        } while (view != null);

        return (int) offsetX;
    }

    /**
     * Records the time first so listener checks measure from here, and cancels any deferred update
     * it supersedes; the config is applied only while attached.
     */
    final void requestUpdate() {
        lastUpdateTime = System.currentTimeMillis();
        if (ViewCompat.isAttachedToWindow(this)) {
            VDTrick.INSTANCE.updateTrickViewByConfig(this);
        }
        removeCallbacks(updateRunnable);
    }
}
