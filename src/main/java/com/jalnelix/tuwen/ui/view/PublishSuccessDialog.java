/*
 * Full-width share sheet anchored at the bottom, used after publishing. Each of its five rows
 * builds a ShareLauncher with a fixed share type and the stored title, link, image and
 * description, starts the share, and then dismisses the dialog. The content is fixed at
 * construction, either directly or through Builder, which only collects the same values. Layout
 * and window setup run in onCreate, so the rows and their listeners exist only once the dialog is
 * first shown.
 */
package com.jalnelix.tuwen.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.share.ShareLauncher;

public class PublishSuccessDialog extends Dialog {

    private LinearLayout weChatLayout;
    private LinearLayout friendShowLayout, qqLayout, qqZoneLayout, weiboLayout;

    private View container;

    private String title, description, url, imageUrl;
    private Activity activity;


    /**
     * The Activity is kept for ShareLauncher and also passed to super as the dialog's context.
     */
    public PublishSuccessDialog(Activity context, String title, String url, String imageUrl, String description) {
        super(context);
        activity = context;
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
        this.description = description;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_success_layout);

        container = findViewById(R.id.article_share_container);
        initShareViews(container);

        Window dialogWindow = getWindow();
        WindowManager manager = dialogWindow.getWindowManager();

        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The width is set on the window attributes and takes effect only when they are written
        // back with setAttributes, so the sheet spans the display width.
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);

        dialogWindow.setGravity(Gravity.BOTTOM);

        // A transparent window background leaves only the layout's own background visible, and
        // bottomSheetAnim supplies the window's enter and exit animations.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.bottomSheetAnim);
    }

    private void initShareViews(View container) {

        weChatLayout = (LinearLayout) container.findViewById(R.id.layout_we_chat);
        friendShowLayout = (LinearLayout) container.findViewById(R.id.layout_friend_show);
        qqLayout = (LinearLayout) container.findViewById(R.id.layout_qq);
        qqZoneLayout = (LinearLayout) container.findViewById(R.id.layout_qq_zone);
        weiboLayout = (LinearLayout) container.findViewById(R.id.layout_weibo);

        // The five rows differ only in the share type they pass, 1 through 5, which goes to
        // ShareLauncher as is.
        weChatLayout.setOnClickListener(v -> {
            ShareLauncher.Builder.create(activity)
                    .setShareType(1)
                    .setLinkUrl(url)
                    .setTitle(title)
                    .setImageUrl(imageUrl)
                    .setDescription(description).build().share();
            // The dialog closes once share() returns.
            close();
        });

        friendShowLayout.setOnClickListener(v -> {
            ShareLauncher.Builder.create(activity)
                    .setShareType(2)
                    .setLinkUrl(url)
                    .setTitle(title)
                    .setImageUrl(imageUrl)
                    .setDescription(description).build().share();
            close();
        });

        qqLayout.setOnClickListener(v -> {
            ShareLauncher.Builder.create(activity)
                    .setShareType(3)
                    .setLinkUrl(url)
                    .setTitle(title)
                    .setImageUrl(imageUrl)
                    .setDescription(description).build().share();
            close();
        });

        qqZoneLayout.setOnClickListener(v -> {
            ShareLauncher.Builder.create(activity)
                    .setShareType(4)
                    .setLinkUrl(url)
                    .setTitle(title)
                    .setImageUrl(imageUrl)
                    .setDescription(description).build().share();
            close();
        });

        weiboLayout.setOnClickListener(v -> {
            ShareLauncher.Builder.create(activity)
                    .setShareType(5)
                    .setLinkUrl(url)
                    .setTitle(title)
                    .setImageUrl(imageUrl)
                    .setDescription(description).build().share();
            close();
        });

    }

    private void close() {
        dismiss();
    }


    /**
     * Collects the values for PublishSuccessDialog through chained setters. build passes them to
     * the constructor unchecked, so any value never set stays null.
     */
    public static class Builder {

        private Activity activity;
        private String title;
        private String url;
        private String imageUrl;
        private String description;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Each call creates a new dialog from the current values, so one builder can produce
         * several dialogs.
         */
        public PublishSuccessDialog build() {
            return new PublishSuccessDialog(activity, title, url, imageUrl, description);
        }
    }

}
