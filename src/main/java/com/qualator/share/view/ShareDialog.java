/*
 * Shows a share dialog anchored to the bottom at full width, with one ShareView per supplied
 * ShareItem in a GridLayout. A static table maps channel ids to icons and labels. It is built
 * once, when the class is first used, from ShareUtil.appFlavor and ShareUtil.resourceIds, so
 * ShareUtil.init should run before then. Clicking an item reads its channel id from the view tag
 * and checks the network for channels that need it. It then passes the id to the OnShareListener
 * and closes the dialog. The cancel view closes the dialog through CancelClickListener, and for
 * the default flavor ShowAnimationTask reveals the grid with an enter animation shortly after
 * setup.
 */
package com.qualator.share.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.qualator.share.GridLayout;
import com.qualator.share.R;
import com.qualator.share.util.ShareUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Package-visible so ShowAnimationTask can animate it.
     */
    GridLayout gridLayout;
    // 动画区域
    Animation enterAnimation;

    /**
     * Receives the channel id of the clicked item. It is called only when the click passes the
     * network check, just before dismiss.
     */
    public interface OnShareListener {
        void onShareItemClick(int id);
    }

    protected OnShareListener listener;

    /**
     * id is the channel id, set as the view tag and passed to the listener. iconRes is a drawable
     * resource id, and label is the text shown under the icon.
     */
    public static class ShareItem {
        private int id;
        private int iconRes;
        private String label;

        public ShareItem(int id, int iconRes, String label) {
            this.id = id;
            this.iconRes = iconRes;
            this.label = label;
        }
    }

    // 分享渠道id -> 分享项
    private static final Map<Integer, ShareItem> shareItems = new LinkedHashMap<Integer, ShareItem>();

    static {
        // Runs once, on first use of the class, so later changes to appFlavor or resourceIds do
        // not rebuild this table.
        if (ShareUtil.appFlavor.equals("wdbuyer")) {
            // This branch reads indices up to 10, so a shorter or missing array is replaced by the
            // saved ids. Because that array has a length of 20, item 16 is always added in that
            // case.
            if (ShareUtil.resourceIds == null
                    || ShareUtil.resourceIds.length < 11) {
                ShareUtil.resourceIds = ShareUtil.getDialogResIds();
            }
            shareItems.put(5, new ShareItem(
                    5, ShareUtil.resourceIds[2], "微博"));
            shareItems.put(1, new ShareItem(
                    1, ShareUtil.resourceIds[3],
                    "微信好友"));
            shareItems.put(2, new ShareItem(
                    2, ShareUtil.resourceIds[4],
                    "朋友圈"));
            shareItems.put(3, new ShareItem(
                    3,	ShareUtil.resourceIds[5],"QQ好友"));
            shareItems.put(4, new ShareItem(
                    4, ShareUtil.resourceIds[6], "QQ空间"));
            shareItems.put(7, new ShareItem(
                    7, ShareUtil.resourceIds[7], "复制链接"));
            shareItems.put(6, new ShareItem(
                    6, ShareUtil.resourceIds[8], "保存图片"));
            shareItems.put(12,
                    new ShareItem(12,
                            ShareUtil.resourceIds[9], "二维码分享"));
            shareItems.put(15, new ShareItem(
                    15, ShareUtil.resourceIds[10],
                    ShareUtil.recommendText));
            // Item 16 needs a twelfth entry, so it is left out for a supplied array of exactly 11
            // ids.
            if (ShareUtil.resourceIds.length >= 12) {
                shareItems.put(16,
                        new ShareItem(16,
                                ShareUtil.resourceIds[11], "微店好友"));
            }
        } else if (ShareUtil.appFlavor.equals("tuwen")) {
            // This flavor reads indices up to 9, hence the threshold of 10.
            if (ShareUtil.resourceIds == null
                    || ShareUtil.resourceIds.length < 10) {
                ShareUtil.resourceIds = ShareUtil.getDialogResIds();
            }
            shareItems.put(5, new ShareItem(
                    5, ShareUtil.resourceIds[2], "微博"));
            shareItems.put(1, new ShareItem(
                    1, ShareUtil.resourceIds[3],
                    "微信好友"));
            shareItems.put(2, new ShareItem(
                    2, ShareUtil.resourceIds[4],
                    "朋友圈"));
            shareItems.put(3, new ShareItem(
                    3,	ShareUtil.resourceIds[5]	,"QQ好友"));
            shareItems.put(4, new ShareItem(
                    4, ShareUtil.resourceIds[6], "QQ空间"));
            shareItems.put(7, new ShareItem(
                    7, ShareUtil.resourceIds[7], "复制链接"));
            shareItems.put(6, new ShareItem(
                    6, ShareUtil.resourceIds[8], "保存图片"));
            shareItems.put(12,
                    new ShareItem(12,
                            ShareUtil.resourceIds[9], "二维码分享"));
            // Channels 10 and 11 reuse the icons at indices 3 and 4.
            shareItems.put(10,
                    new ShareItem(10,
                            ShareUtil.resourceIds[3], "微信"));
            shareItems.put(11,
                    new ShareItem(11,
                            ShareUtil.resourceIds[4], "朋友圈"));
        } else {
            // Any other flavor uses the library's built-in drawables and ignores resourceIds.
            shareItems.put(5, new ShareItem(
                    5, R.drawable.share_icon_sina,
                    "新浪微博"));
            shareItems.put(1, new ShareItem(
                    1, R.drawable.share_icon_weixin,
                    "微信好友"));
            shareItems.put(2, new ShareItem(
                    2, R.drawable.share_icon_weixin_friend,
                    "朋友圈"));
            shareItems
                    .put(3, new ShareItem(
                            3, R.drawable.share_icon_qq,
                            "QQ好友"));
            shareItems.put(4, new ShareItem(
                    4, R.drawable.share_icon_qzone, "QQ空间"));
            shareItems.put(7, new ShareItem(
                    7, R.drawable.share_icon_copy_link,
                    "复制链接"));
            shareItems.put(6, new ShareItem(
                    6, R.drawable.share_icon_save_pic,
                    "保存图片"));
            shareItems.put(8, new ShareItem(
                    8, R.drawable.share_icon_report,
                    "举报"));
            shareItems.put(9, new ShareItem(
                    9,
                    R.drawable.share_icon_copyurl_add_title, "复制链接+标题"));
            shareItems.put(12, new ShareItem(
                    12, R.drawable.share_icon_save_pic,
                    "二维码分享"));
            shareItems.put(10, new ShareItem(
                    10, R.drawable.share_icon_weixin, "微信"));
            shareItems.put(11, new ShareItem(
                    11, R.drawable.share_icon_weixin_friend,
                    "朋友圈"));
            shareItems.put(12, new ShareItem(
                    12, R.drawable.share_icon_save_pic,
                    "微信视频"));
            shareItems.put(13, new ShareItem(
            		13, R.drawable.share_icon_save_pic,
            		"朋友圈视频"));
        }
    }
    private Context context;

    /**
     * Shorthand with no title and no extra items.
     */
    public ShareDialog(Context context, ShareItem[] items,
            OnShareListener listener, int columnCount) {
        this(context, null, items, null, listener, columnCount);
    }

    public ShareDialog(Context context, String title, ShareItem[] items,
            ShareItem[] moreItems, OnShareListener listener, int columnCount) {
        super(context, R.style.ShareDialogStyle);
        setup(context, title, items, moreItems, listener, columnCount);
    }

    private void setup(Context context, String title, ShareItem[] items,
            ShareItem[] moreItems, OnShareListener listener, int columnCount) {
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        this.context = context;
        this.listener = listener;

        // A custom layout id at index 0 replaces the default. Either layout must contain views
        // with ids gridLayout, cancel and title, which are looked up below.
        if (ShareUtil.resourceIds[0] > 0) {
            setContentView(ShareUtil.resourceIds[0]);
        } else {
            setContentView(R.layout.share_dialog_wdb);
        }
        // Anchors the window to the bottom edge at full screen width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        if (ShareUtil.getBackgroundColorRes() != 0) { // 根据配置获取背景色，默认为白色
            getWindow().setBackgroundDrawableResource(ShareUtil.getBackgroundColorRes());
        } else {
            getWindow().setBackgroundDrawableResource(R.color.share_white);
        }

        gridLayout = (GridLayout) findViewById(R.id.gridLayout);
        findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
        TextView titleView = (TextView) findViewById(R.id.title);
        // The title view is hidden when the title is null or empty.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        int visibleCount = 0;
        if (items != null) {
            for (ShareItem item : items) {
                // Null entries are skipped and not counted, so they leave no gap in the grid.
                if (item != null) {
                    ShareView shareView = new ShareView(getContext());
                    shareView.setIconAndName(item.iconRes, item.label);
                    shareView.setTag(Integer.valueOf(item.id));
                    shareView.setOnClickListener(this);
                    gridLayout.addView(shareView);
                    visibleCount++;
                }
            }
        }
        // The column count never exceeds the number of items shown. For example, 4 requested
        // columns with 3 items gives 3, and no items gives 0.
        columnCount = Math.min(columnCount, visibleCount);
        gridLayout.setColumns(columnCount);
        // Only the default flavor animates the grid.
        if (ShareUtil.appFlavor.equals("wdbuyer")) {
            // 展现底部view动画
            enterAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.sm_push_bottom_in_view);
            // The grid starts hidden so it is not drawn before the animation, and
            // ShowAnimationTask shows it 100 ms later. new Handler() binds to the calling thread's
            // looper, so the dialog must be built on a thread that has one.
            gridLayout.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new ShowAnimationTask(this), 100);
        }
    }

    /**
     * Returns null for an id that is not in the table for the current flavor.
     */
    public static ShareItem getItem(int id) {
        return shareItems.get(id);
    }

    @Override
    public void onClick(View v) {
        // setup gives every item view an Integer tag, and a view without one would throw here.
        int id = (Integer) v.getTag();
        // 保存图片、复制链接、复制链接+标题不需要网络
        if (id != 6
                && id != 7
                && id != 9
                && !ShareUtil.isNetworkAvailable(context)) {
            // When offline, the toast is shown and the dialog stays open.
            Toast toast = ShareUtil.makeToast(context, ShareUtil.networkErrorText,
                    Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // The listener runs before dismiss, and a null listener still lets the dialog close.
            if (listener != null) {
                listener.onShareItemClick(id);
            }
            dismiss();
        }
    }
}
