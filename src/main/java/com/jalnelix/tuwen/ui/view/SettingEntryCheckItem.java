/*
 * A setting row that swaps its arrow for a RYSwitch once XML inflation finishes. The switch's
 * handler forwards each change to whichever listener was last passed to
 * setOnCheckedChangeListener, so callers may set it before or after the switch exists.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.fenvolin.lib.util.DisplayUtils;

/**
 * @description 含有Check的设置项
 */
public class SettingEntryCheckItem extends SettingEntryItemView {

    private SwitchCompat switchView;
    /**
     * May be null, in which case check changes are dropped.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public SettingEntryCheckItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for XML-inflated views, so an item built in code gets no
        // switch.
        this.initSwitch();
    }

    private void initSwitch(){
        this.setArrowVisibility(GONE);
        this.switchView = new RYSwitch(getContext());
        // RYSwitch's override stores this lambda in its checkedListener field; it is not
        // registered on SwitchCompat itself.
        this.switchView.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(compoundButton, isChecked);
            }
        });
        // The switch is 60 by 30 dp, with an 8 dp gap on its left.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 60f), DisplayUtils.dip2px(getContext(), 30f));
        layoutParams.setMargins(DisplayUtils.dip2px(getContext(), 8f), 0, 0, 0);
        getExtraContainer().setVisibility(VISIBLE);
        getExtraContainer().addView(switchView, layoutParams);
    }


}
