/*
 * Guesses whether the soft keyboard is shown by checking, on every measure pass, how much of the
 * root view lies below this layout. If the gap is at least the navigation bar height plus 20 dp,
 * every listener gets onKeyboardShown; otherwise each gets onKeyboardHidden. Listeners are called
 * on each measure, not only when the result changes.
 */
package com.jalnelix.tuwen.article.edit.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class KeyboardListenerLinearLayout extends LinearLayout {
    private List<KeyboardListener> listeners = new ArrayList<>();
    private Rect visibleRect = new Rect();
    /**
     * Gap in pixels below this layout at which the keyboard counts as shown.
     */
    private int keyboardThreshold;

    public KeyboardListenerLinearLayout(Context context) {
        super(context);
        computeThreshold();
    }

    public KeyboardListenerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        computeThreshold();
    }

    public KeyboardListenerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        computeThreshold();
    }

    public void addKeyboardListener(KeyboardListener l) {
        listeners.add(l);
    }

    public void removeKeyboardListener(KeyboardListener l) {
        listeners.remove(l);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup container = (ViewGroup)getRootView();
        // Uses the sizes from the measure specs, not the current size, mapped into root
        // coordinates; bottom padding is added to the gap.
        visibleRect.set(0, 0, width, height);
        container.offsetDescendantRectToMyCoords(this, visibleRect);
        visibleRect.bottom -= getPaddingBottom();
        // A gap below this layout at least as large as the threshold means the keyboard takes that space
        if (container.getHeight() - visibleRect.bottom < keyboardThreshold) {
            for (KeyboardListener listener : listeners) {
                listener.onKeyboardHidden();
            }
        } else {
            for (KeyboardListener listener : listeners) {
                listener.onKeyboardShown();
            }
        }
        // Listeners run before the layout itself is measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void computeThreshold() {
        keyboardThreshold = ScreenUtils.getNavigationBarHeight(getContext()) + DensityUtils.dp2px(getContext(), 20.0F);
    }

    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }
}
