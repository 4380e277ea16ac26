/*
 * Shows a small popup holding a row of color swatches and reports the color of the swatch the user
 * taps. The constructor inflates the swatch row into a wrapping frame and gives every child of the
 * row a wider touch area and the shared click handler. That handler reads the swatch's
 * ColorDrawable color, passes it to the listener registered through setColorSelectListener, and
 * then dismisses the popup. The listener is read only when a tap happens, so it may be set after
 * the popup is shown.
 */
package com.jalnelix.tuwen.article.edit.helper.richtext.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.DeviceUtils;
import com.jalnelix.tuwen.utils.ViewUtils;

public class ColorPickerPopup extends PopupWindow {
    public interface ColorSelectListener {
        void onColorSelected(int color);
    }

    private FrameLayout container;
    private ColorSelectListener listener;

    /**
     * Only an ImageView whose drawable is a ColorDrawable yields a color. Any other view, or a
     * missing listener, still reaches dismiss, so every tap on a swatch closes the popup.
     */
    private View.OnClickListener colorClickListener = view -> {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof ColorDrawable) {
                Integer color = ((ColorDrawable) drawable).getColor();
                if (listener != null) {
                    listener.onColorSelected(color);
                }
            }
        }

        dismiss();
    };

    public ColorPickerPopup(Context context) {
        super(context);
        container = new FrameLayout(context);
        // A tap on the wrapping frame, outside the swatch row, also closes the popup.
        container.setOnClickListener(v -> dismiss());

        // inflate the content view
        LayoutInflater.from(context).inflate(R.layout.layout_edit_rich_menu_color_picker, container);
        LinearLayout content = (LinearLayout) container.findViewById(R.id.lin_color_container);

        if (DeviceUtils.isLollipopOrLater()) {
            content.setOutlineProvider(new AddressTextWatcher(this));
        } else {
            setFocusable(true);
        }

        setContentView(container);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);

        // Every direct child of the row is treated as a swatch, so adding a swatch only needs a
        // layout change.
        int count = content.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = content.getChildAt(i);

            // Each swatch's hit area grows by 8dp on every side, which makes the small swatches
            // easier to hit.
            ViewUtils.expandTouchAreaAll(child, DensityUtils.dp2px(context, 8.0F));
            child.setOnClickListener(colorClickListener);
        }
    }

    /**
     * Returns fixed dp sizes rather than measured ones, because a WRAP_CONTENT popup has no
     * measured size before it is shown. Callers use these values to place the popup. For example,
     * at a density factor of 2 the width is 502px and the height is 110px.
     */
    public int getPopupWidth() {
        return DensityUtils.dp2px(getContentView().getContext(), 251.0F);
    }

    public int getPopupHeight() {
        return DensityUtils.dp2px(getContentView().getContext(), 55.0F);
    }

    public void setColorSelectListener(ColorSelectListener listener) {
        this.listener = listener;
    }
}
