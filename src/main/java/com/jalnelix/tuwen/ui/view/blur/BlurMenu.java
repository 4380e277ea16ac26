/*
 * A LinearLayout that always lays out its children in one horizontal row; both constructors take
 * XML attributes, so it is built by inflation.
 */
package com.jalnelix.tuwen.ui.view.blur;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 横向排列的自定义菜单栏
 */

public class BlurMenu extends LinearLayout {

	private List<Object> items = new ArrayList<>(); // menu item

	public BlurMenu(Context context, AttributeSet attrs) {
		// Passes 0 as defStyleAttr, so no default style attribute is applied.
		this(context, attrs, 0);
	}

	public BlurMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(LinearLayout.HORIZONTAL);
	}


}
