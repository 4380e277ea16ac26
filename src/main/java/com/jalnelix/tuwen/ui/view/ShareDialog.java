/*
 * Full-width share menu anchored at the bottom. It reports which option was tapped as an int
 * through ShareListener and then dismisses itself; it does not share anything on its own. Window
 * setup and view wiring run in onCreate, so the listeners are attached only when the dialog is
 * first shown.
 */
package com.jalnelix.tuwen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.tuwen.R;

public class ShareDialog extends Dialog {

    private String title = "喜欢分享的人运气都不会太差";

    private LinearLayout weChatLayout;
    private LinearLayout friendShowLayout;
    private LinearLayout qqLayout;
    private LinearLayout qqZoneLayout;
    private LinearLayout weiboLayout;
    private LinearLayout longBitmapLayout;
    private LinearLayout copyLayout;
    private LinearLayout shareMoreLayout;

    private View menuContainer;

    private TextView titleView;

    private ShareListener listener;

    public ShareDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    public void setOnShareListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_share_dialog);

        Window dialogWindow = getWindow();
        WindowManager manager = dialogWindow.getWindowManager();

        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Writing the display width back through setAttributes makes the sheet span the screen.
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);

        dialogWindow.setGravity(Gravity.BOTTOM);

        // A transparent window background leaves only the layout's own background visible, and
        // bottomSheetAnim supplies the enter and exit animations.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.bottomSheetAnim);

        // The views are looked up inside the menu container, after setContentView has inflated it.
        menuContainer = findViewById(R.id.menu_main_container);
        initViews(menuContainer);
    }

    private void initViews(View container) {

        titleView = (TextView) container.findViewById(R.id.luc_share_dialog_title);

        weChatLayout = (LinearLayout) container.findViewById(R.id.layout_we_chat);
        friendShowLayout = (LinearLayout) container.findViewById(R.id.layout_friend_show);
        qqLayout = (LinearLayout) container.findViewById(R.id.layout_qq);
        qqZoneLayout = (LinearLayout) container.findViewById(R.id.layout_qq_zone);
        weiboLayout = (LinearLayout) container.findViewById(R.id.layout_weibo);
        longBitmapLayout = (LinearLayout) container.findViewById(R.id.layout_long_bitmap);
        copyLayout = (LinearLayout) container.findViewById(R.id.layout_copy);
        shareMoreLayout = (LinearLayout) container.findViewById(R.id.layout_share_more);

        // A null or empty title keeps whatever text the layout defines for the title view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // The five share rows send codes 1 through 5, copy sends 7 and the more row sends 1000.
        // The listener is optional, and the dialog closes either way.
        weChatLayout.setOnClickListener(v -> {
            if (null != listener) {
                listener.onShareSelected(1);
            }
            close();
        });

        friendShowLayout.setOnClickListener(v -> {
            if (null != listener) {
                listener.onShareSelected(2);
            }
            close();
        });

        qqLayout.setOnClickListener(v -> {
            if (null != listener) {
                listener.onShareSelected(3);
            }
            close();
        });

        qqZoneLayout.setOnClickListener(v -> {
            if (null != listener) {
                listener.onShareSelected(4);
            }
            close();
        });

        weiboLayout.setOnClickListener(v -> {
            if (null != listener) {
                listener.onShareSelected(5);
            }
            close();
        });

        copyLayout.setOnClickListener(v -> {
            if (null != listener) {
                listener.onShareSelected(7);
            }

            close();
        });

        shareMoreLayout.setOnClickListener(v -> {
            if (null != listener) {
                listener.onShareSelected(1000);
            }
            close();
        });

        // The cancel button is found from the dialog root, not the container, and closes without
        // notifying the listener.
        findViewById(R.id.cancel).setOnClickListener(v -> close());

        // The long-image row is looked up but never gets a click handler, and it is hidden here.
        longBitmapLayout.setVisibility(View.GONE);
    }

    private void close() {
        dismiss();
    }

    /**
     * Receives one of the fixed codes set above. With no listener set, taps only close the dialog.
     */
    public interface ShareListener {
        void onShareSelected(int shareType);
    }
}
