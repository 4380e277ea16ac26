/*
 * Inflates an item view with the icon above the name into a vertical, horizontally centred
 * LinearLayout. It uses a custom layout from ShareUtil.resourceIds[1] when that id is positive.
 * ShareDialog fills it through setIconAndName, and when the view is inflated from XML, the
 * shareview_icon and shareview_name attributes set the same views.
 */
package com.qualator.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualator.share.R;
import com.qualator.share.util.ShareUtil;

/**
 * 分享默认view
 */
public class ShareView extends LinearLayout {
	private ImageView icon;
	private TextView nameView;

	public ShareView(Context context) {
		this(context, null);
	}

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		// Either layout must contain an ImageView with id icon and a TextView with id name.
		if(ShareUtil.resourceIds[1] > 0){
			LayoutInflater.from(context).inflate(ShareUtil.resourceIds[1], this);
		}else{
			LayoutInflater.from(context).inflate(R.layout.share_view, this);
		}
		icon = (ImageView) findViewById(R.id.icon);
		nameView = (TextView) findViewById(R.id.name);

		// attrs is null when the view is created in code, as ShareDialog does, so styled
		// attributes apply only to views inflated from XML.
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.ShareView);
			if(ta.hasValue(R.styleable.ShareView_shareview_icon)){
				icon.setImageDrawable(ta
						.getDrawable(R.styleable.ShareView_shareview_icon));
			}
			if (ta.hasValue(R.styleable.ShareView_shareview_name)) {
				nameView.setText(ta
						.getString(R.styleable.ShareView_shareview_name));
			}
			ta.recycle();
		}
	}

	public void setIconAndName(int iconRes, String name) {
		icon.setImageResource(iconRes);
		nameView.setText(name);
	}
}
