/*
 * Web view that shows an easter-egg page over the host UI. Two flag bits decide its state: 0x01,
 * set by isHorizontal and cleared by disable, enables it; 0x02, set by show and cleared by
 * measureExtent, allows visibility, and it is visible only while both are set. A new load clears
 * 0x02, and TrickWebViewClient sets it again when the page finishes without error. Touches are
 * handled per touchType: always, never, or only where pixels under the finger are opaque enough.
 */
package com.jalnelix.android.lib.vdtrick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.fenvolin.jsbridge.view.WDWebView;
import com.jalnelix.android.lib.vdtrick.delegate.config.VDTrickConfigData;

/**
 * 彩蛋WebView
 */
public class TrickWebView extends WDWebView {

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    /**
     * Pixel buffer for the touch probe, sized to the square bitmap.
     */
    private int[] pixels;
    /**
     * Alpha above this value on the 0 to 255 scale counts as opaque in the touch probe.
     */
    private int alphaThreshold = 128;

    private int visibilityFlags;
    /**
     * Set by TrickWebViewClient on a load error and reset by each new load; it keeps
     * onPageFinished from showing a failed page.
     */
    boolean loadFailed = false;

    /**
     * the way that touch event
     * 0：默认的拦截方式 （默认）
     * 1: 不拦截
     * 2: 自动，对触摸点附近不透明的区域拦截，透明的区域不拦截
     */
    private int touchType = 0;

    public TrickWebView(Context context) {
        super(context);
        initView();
    }

    public TrickWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TrickWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Returns true only when it started a load. A null URL hides the view and returns false if
     * nothing is loaded; an unchanged URL returns false without hiding or reloading.
     */
    public boolean loadUrlIfChanged(String url) {
        if (url == null) {
            measureExtent();

            if (TextUtils.isEmpty(getUrl())) {
                return false;
            }
        } else {
            if (url.equals(getUrl())) {
                return false;
            }
        }

        // Keeps the view invisible while the new page loads.
        measureExtent();

        loadUrl(url);
        loadFailed = false;

        return true;
    }

    public void setTouchType(int type) {
        this.touchType = type;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void show() {
        visibilityFlags |= 0x02;
        applyVisibility();
    }

    public void measureExtent() {
        visibilityFlags &= ~0x02;
        applyVisibility();
    }

    public void isHorizontal() {
        visibilityFlags |= 0x01;
        applyVisibility();
    }

    public void disable() {
        visibilityFlags &= ~0x01;
        applyVisibility();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (touchType) {
            case VDTrickConfigData.Action.TOUCH_TYPE_UN_INTERCEPT:
                return false;
            case VDTrickConfigData.Action.TOUCH_TYPE_INTERCEPT:
                return super.onTouchEvent(event);
            default:
                // Auto mode decides on ACTION_DOWN: it renders the square around the touch point
                // into the small bitmap and handles the touch only if some pixel there has alpha
                // above the threshold; otherwise it returns false so the touch can reach views
                // below. Other events go straight to the web view's handling.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (getVisibility() != View.VISIBLE) {
                        return false;
                    }

                    postInvalidate();

                    int save = canvas.save();
                    canvas.setBitmap(bitmap);
                    // Clears the bitmap with the CLEAR transfer mode so pixels from an earlier
                    // probe cannot count.
                    canvas.drawPaint(paint);
                    final int w = bitmap.getWidth();
                    final int h = bitmap.getHeight();
                    // Shifts drawing so the touch point lands at the bitmap's centre; with a 30 px
                    // bitmap and a touch at (100, 200) without scroll, the view is drawn offset by
                    // (-85, -185).
                    int x = (int) (getScrollX() + event.getX() - w / 2);
                    int y = (int) (getScrollY() + event.getY() - h / 2);

                    canvas.translate(-x, -y);
                    draw(canvas);
                    canvas.setBitmap(null);
                    canvas.restoreToCount(save);
                    bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                    // check if pixels was transparent
                    for (int i = 0; i < w; i++) {
                        for (int j = 0; j < h; j++) {
                            if (Color.alpha(pixels[i * w + j]) > alphaThreshold) {
                                return super.onTouchEvent(event);
                            }
                        }
                    }
                    return false;
                }

                return super.onTouchEvent(event);
        }
    }

    protected void initView() {
        setBackgroundColor(0);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        getSettings().setSupportZoom(false);

        setWebViewClient(new TrickWebViewClient(this));

        if (Build.VERSION.SDK_INT >= 21) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Probe size is 10 density-independent pixels, e.g. 30 px at density 3.
        int size = (int) (getResources().getDisplayMetrics().density * 10);
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        pixels = new int[size * size];
        canvas = new Canvas();
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        touchType = VDTrickConfigData.Action.TOUCH_TYPE_INTERCEPT;

        // Starts with 0x02 cleared so nothing is visible before a page finishes loading.
        measureExtent();
    }

    /**
     * Brings enabled state and visibility in line with the flags, calling setters only when a
     * value changes. Without 0x01 the view is disabled and invisible; with 0x01 it becomes visible
     * only when 0x02 is also set. INVISIBLE, not GONE, keeps its layout size.
     */
    protected void applyVisibility() {
        if ((visibilityFlags & 0x01) == 0x01) {
            if (!isEnabled()) {
                setEnabled(true);
            }
        } else {
            if (isEnabled()) {
                setEnabled(false);
            }
            if (getVisibility() == View.VISIBLE) {
                setVisibility(View.INVISIBLE);
            }
        }
        if ((visibilityFlags & 0x02) == 0x02) {
            if (isEnabled() && (getVisibility() != View.VISIBLE)) {
                setVisibility(View.VISIBLE);
            }
        } else {
            if (getVisibility() == View.VISIBLE) {
                setVisibility(View.INVISIBLE);
            }
        }
    }
}
