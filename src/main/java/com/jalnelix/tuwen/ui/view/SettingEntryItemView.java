/*
 * A setting row inflated from a fixed layout, with a title, a count, a hint, a trailing text
 * (attr), an arrow and an extra container that subclasses can fill. The constructor reads the
 * SettingEntryItemView styleable by index, applies the values, and shows either the arrow or the
 * attr text, never both. The public setters change each part afterwards.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.tuwen.R;

/**
 * @description 设置项
 */
public class SettingEntryItemView extends FrameLayout {
    private TextView titleView;
    private TextView countView;
    private TextView hintView;
    private RelativeLayout extraContainer;
    private TextView attrView;
    private ImageView arrowView;

    public SettingEntryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_setting_entry_item, this);
        titleView = (TextView) findViewById(R.id.item_title);
        countView = (TextView) findViewById(R.id.item_count);
        hintView = (TextView) findViewById(R.id.item_hint);
        extraContainer = (RelativeLayout) findViewById(R.id.extra);
        attrView = (TextView) findViewById(R.id.attr);
        arrowView = (ImageView) findViewById(R.id.arrow);

        // Values are read by position in the styleable array (0, 1, 2, 3, 5, 6, 8), so the attr
        // declaration order must match these indices.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingEntryItemView);
        final String title = typedArray.getString(0);
        // Defaults to 16; setTextSize treats it as sp.
        final int titleSize = typedArray.getInteger(1, 16);
        final int titleColor = typedArray.getColor(2, Color.parseColor("#515151"));
        final int hintColor = typedArray.getColor(5, Color.parseColor("#A6A4B3"));
        final String hint = typedArray.getString(3);
        // Defaults to true, which shows the arrow and hides the attr text.
        final boolean showArrow = typedArray.getBoolean(6, true);
        final String attr = typedArray.getString(8);
        setTitle(title);
        titleView.setTextSize(titleSize);
        titleView.setTextColor(titleColor);
        hintView.setTextColor(hintColor);
        setHint(hint);

        // Arrow and attr text are mutually exclusive: showArrow true shows the arrow and hides the
        // attr text, and false does the reverse.
        setArrowVisibility(showArrow? VISIBLE: GONE);
        setAttrVisibility(showArrow ? GONE: VISIBLE);

        setAttr(attr);

        typedArray.recycle();

        // -1 hides the count until a positive value is set.
        setCount(-1);
    }

    public void setAttr(String attr) {
        this.attrView.setText(attr);
    }

    public void setAttrVisibility(int visibility){
        this.attrView.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCount(int count) {
        // For example, 3 shows "(3)"; 0 or a negative value still sets the text but hides the
        // view.
        countView.setText("(" + count + ")");
        countView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void setHint(String hint) {
        hintView.setText(hint);
    }

    public void setArrowVisibility(int visibility) {
        arrowView.setVisibility(visibility);
    }

    /**
     * Callers such as SettingEntryCheckItem make it visible themselves before adding to it.
     */
    public RelativeLayout getExtraContainer() {
        return extraContainer;
    }
}
