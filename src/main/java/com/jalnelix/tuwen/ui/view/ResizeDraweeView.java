/*
 * A deprecated LucImageView subclass that adds no behaviour; each constructor only passes its
 * arguments to the matching superclass constructor.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.util.AttributeSet;

@Deprecated
public class ResizeDraweeView extends LucImageView {
    public ResizeDraweeView(Context context) {
        super(context);
    }

    public ResizeDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
