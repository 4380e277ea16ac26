/*
 * A bottom-sheet dialog of share and article actions. The builder collects the activity and two
 * flags: showExtras decides whether the divider and the function row appear, and owner chooses
 * between the author items (statistics, edit, delete, status, user tag) and the report item. Each
 * item passes an action string and an id to the single ShareListener. All items except edit and
 * delete then close the sheet.
 */
package com.jalnelix.tuwen.ui.view.share;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.utils.DensityUtils;

/**
 * desc: 分享页面
 */
public class ShareDialog extends Dialog {

	/**
	 * build passes the stored values straight to the constructor, so unset flags are false and an
	 * unset activity is null.
	 */
	public static class ShareDialogBuilder {
		private Activity activity;
		private boolean showExtras;//是否显示二级菜单
		private boolean owner;

		public static ShareDialogBuilder create() {
			return new ShareDialogBuilder();
		}

		public ShareDialogBuilder setActivity(Activity activity) {
			this.activity = activity;
			return this;
		}

		public ShareDialogBuilder setShowExtras(boolean showExtras) {
			this.showExtras = showExtras;
			return this;
		}

		public ShareDialogBuilder setOwner(boolean owner) {
			this.owner = owner;
			return this;
		}

		public ShareDialog build() {
			return new ShareDialog(activity, showExtras, owner);
		}
	}

	private LinearLayout weChatItem;
	private LinearLayout friendShowItem;
	private LinearLayout qqItem;
	private LinearLayout qqZoneItem;
	private LinearLayout weiboItem;
	private LinearLayout longBitmapItem;
	private LinearLayout shareMoreItem;
	private LinearLayout copyItem;
	private LinearLayout reportItem;
	private LinearLayout statisticsItem;
	private LinearLayout deleteItem;
	private LinearLayout editItem;
	private LinearLayout articleStatusItem;
	private LinearLayout userTagItem;

	private View divider;
	private HorizontalScrollView functionContainer;
	private View menuContainer;

	private boolean showExtras;
	private boolean owner;

	/**
	 * When the listener is null, clicks are not reported, but the items still close the sheet.
	 */
	private ShareListener listener = null;

	/**
	 * The click lambdas read this field when clicked, so it can be set before or after the dialog
	 * is shown.
	 */
	public void setListener(ShareListener listener) {
		this.listener = listener;
	}

	public ShareDialog(Activity activity, boolean showExtras, boolean owner) {
		super(activity);
		this.owner = owner;
		this.showExtras = showExtras;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The feature request must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bottom_sheet);
		Window dialogWindow = this.getWindow();
		Display d = dialogWindow.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The window spans the full display width in pixels. With BOTTOM gravity and a transparent
		// background, the sheet sits flush at the bottom of the screen.
		p.width = d.getWidth();
		dialogWindow.setAttributes(p);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.setWindowAnimations(R.style.bottomSheetAnim);
		menuContainer = findViewById(R.id.menu_main_container);
		// Views are found and wired in onCreate, which runs on the first show, so both flags must
		// already be set through the constructor.
		bindViews(menuContainer);
	}

	private void bindViews(View menu) {
		weChatItem = (LinearLayout) menu.findViewById(R.id.layout_we_chat);
		friendShowItem = (LinearLayout) menu.findViewById(R.id.layout_friend_show);
		qqItem = (LinearLayout) menu.findViewById(R.id.layout_qq);
		qqZoneItem = (LinearLayout) menu.findViewById(R.id.layout_qq_zone);
		weiboItem = (LinearLayout) menu.findViewById(R.id.layout_weibo);
		longBitmapItem = (LinearLayout) menu.findViewById(R.id.layout_long_bitmap);

		shareMoreItem = (LinearLayout) menu.findViewById(R.id.layout_share_more);
		copyItem = (LinearLayout) menu.findViewById(R.id.layout_copy);
		reportItem = (LinearLayout) menu.findViewById(R.id.layout_report);
		statisticsItem = (LinearLayout) menu.findViewById(R.id.layout_statistics);
		editItem = (LinearLayout) menu.findViewById(R.id.layout_edit);
		deleteItem = (LinearLayout) menu.findViewById(R.id.layout_delete);
		userTagItem = (LinearLayout) menu.findViewById(R.id.layout_user_tag);
		articleStatusItem = (LinearLayout) menu.findViewById(R.id.layout_article_status);
		divider = menu.findViewById(R.id.divider);
		functionContainer = (HorizontalScrollView) menu.findViewById(R.id.function_container);

		// Non-owners see the report item but none of the author items, and owners see the reverse.
		if (!owner) {
			statisticsItem.setVisibility(View.GONE);
			editItem.setVisibility(View.GONE);
			deleteItem.setVisibility(View.GONE);
			articleStatusItem.setVisibility(View.GONE);
			userTagItem.setVisibility(View.GONE);
			//当自己不是文章作者时，设置举报item左边距
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) reportItem.getLayoutParams();
			// 12 dp is converted to pixels, and the params are set back so the view takes the new
			// margin.
			params.leftMargin = DensityUtils.dp2px(getContext(), 12.0F);
			reportItem.setLayoutParams(params);
		} else {
			reportItem.setVisibility(View.GONE);
		}

		// The first five share items send action "share" with ids 1 to 5 in this order, and
		// share-more sends 1000. The other items send -1, because their action string alone names
		// the action.
		weChatItem.setOnClickListener(v -> {
			if (listener != null) {
				listener.onShareAction("share", 1);
			}
			dismissSheet();
		});

		friendShowItem.setOnClickListener(v -> {
			if (listener != null) {
				listener.onShareAction("share", 2);
			}
			dismissSheet();
		});

		qqItem.setOnClickListener(v -> {
			if (listener != null) {
				listener.onShareAction("share", 3);
			}
			dismissSheet();
		});

		qqZoneItem.setOnClickListener(v -> {
			if (listener != null) {
				listener.onShareAction("share", 4);
			}
			dismissSheet();
		});

		weiboItem.setOnClickListener(v -> {
			if (listener != null) {
				listener.onShareAction("share", 5);
			}
			dismissSheet();
		});

		longBitmapItem.setOnClickListener(v -> {
			if (listener != null) {
				listener.onShareAction("bitmap", -1);
			}
			dismissSheet();
		});

		shareMoreItem.setOnClickListener(v -> {
			if (listener != null) {
				listener.onShareAction("share", 1000);
			}
			dismissSheet();
		});

		copyItem.setOnClickListener(v -> {
			if (listener != null) {
				listener.onShareAction("copy", -1);
			}
			dismissSheet();
		});

		reportItem.setOnClickListener(v -> {
			if (listener != null) {
				listener.onShareAction("report", -1);
			}
			dismissSheet();
		});

		statisticsItem.setOnClickListener(v -> {
			if (listener != null) {
				listener.onShareAction("statistics", -1);
			}
			dismissSheet();
		});

		// Edit and delete report the click but leave the sheet open.
		editItem.setOnClickListener(v -> {
			if (listener != null) {
				listener.onShareAction("edit", -1);
			}
		});

		deleteItem.setOnClickListener(v -> {
			if (listener != null) {
				listener.onShareAction("delete", -1);
			}
		});

		articleStatusItem.setOnClickListener(v -> {
			if (listener != null) {
				listener.onShareAction("status", -1);
			}
			dismissSheet();
		});

		userTagItem.setOnClickListener(v -> {
			if (listener != null) {
				listener.onShareAction("userTag", -1);
			}
			dismissSheet();
		});

		// Cancel closes the sheet and reports nothing.
		findViewById(R.id.cancel).setOnClickListener(v -> {
			dismissSheet();
		});

		// Runs after every item is wired. When showExtras is false, the divider and the function
		// row are both removed from the layout.
		divider.setVisibility(showExtras ? View.VISIBLE : View.GONE);
		functionContainer.setVisibility(showExtras ? View.VISIBLE : View.GONE);
	}

	/**
	 * The single exit path for every item that closes the sheet.
	 */
	private void dismissSheet() {
		dismiss();
	}
}
