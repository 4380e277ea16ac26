/*
 * Scroll container that tells a listener when its height changes after the first layout. Growth
 * calls onShrink, any other change (shrink, or width-only) calls onRestore.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class AdaptLayout extends ScrollView {

    public interface SizeChangeListener{
        void onShrink();
        void onRestore();
    }
    private SizeChangeListener listener;

    public void setListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    public AdaptLayout(Context context){
        this(context,null);
    }

    public AdaptLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdaptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout pass, so the initial sizing never fires a callback.
        // Changes made before a listener is set are dropped.
        if (oldh > 0 && listener != null) {
            if (h > oldh) {
                listener.onShrink();
            } else {
                listener.onRestore();
            }
        }
    }
}
