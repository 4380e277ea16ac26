/*
 * A SwitchCompat with a fixed thumb drawable, a transparent background and a track drawable chosen
 * by the checked state. init registers a RYSwitchCheckedListener on the superclass. The overridden
 * setOnCheckedChangeListener only stores the caller's listener in checkedListener, so callers
 * cannot replace that internal listener.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.jalnelix.tuwen.R;

/**
 * @description 自定义thumb和track的SwitchCompat
 */

public class RYSwitch extends SwitchCompat {
    public RYSwitch(Context context) {
        super(context);
        init();
    }

    public RYSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RYSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        this.setThumbResource(R.drawable.ic_switch_thumb);
        this.setBackgroundColor(this.getResources().getColor(R.color.color_transparent));
        super.setOnCheckedChangeListener(new RYSwitchCheckedListener(this));
        // Picks the track once for the initial checked state.
        this.updateTrackResource();
    }

    /**
     * Holds the listener callers pass in; it is never registered with SwitchCompat itself.
     */
    public CompoundButton.OnCheckedChangeListener checkedListener;

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    /**
     * Chooses the checked or unchecked track drawable from isChecked().
     */
    final void updateTrackResource(){
        if(this.isChecked()){
            this.setTrackResource(R.drawable.ic_switch_track_checked);
        }else {
            this.setTrackResource(R.drawable.ic_switch_track_unchecked);
        }
    }
}
