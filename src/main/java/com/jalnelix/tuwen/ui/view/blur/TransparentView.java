/*
 * A FrameLayout that paints a fully transparent background, so whatever lies beneath it shows
 * through. On construction it also converts a 65 dp bar height into pixels.
 */
package com.jalnelix.tuwen.ui.view.blur;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalnelix.tuwen.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * desc: 透明背景的展示框
 */


public class TransparentView extends FrameLayout {

	private int barHeight = 0;
	private List<LinearLayout> layers = new ArrayList<>();

	public TransparentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TransparentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The height is stored in pixels, converted from 65 dp by DensityUtils.dp2px for this
		// context.
		barHeight = DensityUtils.dp2px(context, 65f);
		setBackgroundColor(Color.TRANSPARENT);
	}

}
