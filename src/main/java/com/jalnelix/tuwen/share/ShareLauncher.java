/*
 * Configures and launches one share of a page, with its title, description, image and link, either
 * through a chooser dialog or straight to one channel. Builder collects the settings, and the
 * constructor trims the text and wires up a ShareStatsCallback. share() then opens a chooser for
 * types 100 and 101, or else calls shareTo with the share type itself as the target. shareTo
 * records the share, fills in defaults and hands off to WechatShare, the clipboard, the system
 * chooser or the library launcher. Every step resolves its context through getContext, which falls
 * back to the application once the caller's context has been collected.
 */
package com.jalnelix.tuwen.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.ApplicationHolder;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.share.wechat.WechatShare;
import com.jalnelix.tuwen.ui.view.ShareDialog;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.UriHelper;
import com.qualator.share.util.ShareUtil;
import com.qualator.share.view.ShareDialog.ShareItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 新分享组件接入
 */
public class ShareLauncher {

    /**
     * 显示弹窗时，上面的那条文字提示。系统分享这里无用
     */
    private String tip = "喜欢分享的人运气都不会太差";
    /**
     * 页面分享的title
     */
    private String title;
    /**
     * 页面分享的描述
     */
    private String description;
    /**
     * 页面分享的图片的url
     */
    private String imageUrl;
    /**
     * 页面分享的url
     */
    private String linkUrl;

    /**
     * Passed only to the library ShareDialog in the type 101 chooser.
     */
    private int style;

    //分享统计相关配置
    public static WeakReference<Context> contextRef;
    /**
     * Holds the link of the most recently built launcher; ShareStatsCallback reads it for its
     * detail-page success events.
     */
    public static String shareLink;
    private ShareStatsCallback callback;
    /**
     * Same object as callback; shareTo records through it and registers it with the library for
     * the channels whose results are counted.
     */
    private ShareStatsCallback statsListener;

    /**
     * 分享样式
     */
    public static int shareType;

    /**
     * share, showChooser and shareTo branch on this copy and never on the static field.
     */
    private final int ownShareType;
    /**
     * Weak, so the launcher does not keep an Activity alive; it is read only through getContext.
     */
    private final WeakReference<Context> ownContextRef;

    /**
     * Static fields shareType, shareLink and contextRef are overwritten here; each instance keeps
     * its own share type and context for sharing.
     */
    public ShareLauncher(Context context, String tip, String title, String description, String imageUrl, String linkUrl, int style, int shareType, String extra) {
        this.tip = tip;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.style = style;
        this.shareType = shareType;
        this.ownShareType = shareType;
        this.shareLink=linkUrl;
        this.contextRef = new WeakReference<>(context);
        this.ownContextRef = new WeakReference<>(context);
        // Built after contextRef and shareLink are set, so it gets the caller's context, or the
        // application if that reference is already cleared, together with this link.
        this.callback = new ShareStatsCallback(getContext(),extra,shareLink);
        this.statsListener = callback;

        // Whitespace is removed first, then anything past 30 characters is cut: a 45-character
        // description becomes its first 30 characters plus "...", 33 in all, while null or empty
        // stays as it is.
        if (!TextUtils.isEmpty(this.description)) {
            this.description = CommonUtils.removeWhitespace(this.description);
            this.description = this.description.length() > 30 ? this.description.substring(0, 30) + "..." : this
                    .description;
        }

        if (!TextUtils.isEmpty(this.title)) {
            this.title = CommonUtils.removeWhitespace(this.title);
        }
    }

    public void share() {
        // Passes null to the library before every share; shareTo registers statsListener again
        // only for the channels whose callbacks are tracked.
        com.qualator.share.ShareLauncher.withListener(null);
        // 100 和 101 先弹出分享面板，其余直接分享到对应渠道
        if (ownShareType == 100 || ownShareType == 101) {
            showChooser();
        } else {
            // Here the share type doubles as the target, so it must be one of the codes shareTo
            // handles.
            shareTo(ownShareType);
        }
    }

    private void showChooser() {

        // Type 100 uses the app's own dialog with the tip line, and the user's pick comes back
        // through shareTo.
        if (ownShareType == 100) {
            ShareDialog dialog = new ShareDialog(getContext(), tip);
            dialog.setOnShareListener(this::shareTo);
            dialog.show();
        } else if (ownShareType == 101) {
            // Type 101 offers only items 10 and 11, and shareTo sends those through the
            // WechatShare path.
            com.qualator.share.view.ShareDialog.OnShareListener listener = this::shareTo;
            List<ShareItem> shareItemList = new ArrayList<>();
            shareItemList.add(com.qualator.share.view.ShareDialog.getItem(10));
            shareItemList.add(com.qualator.share.view.ShareDialog.getItem(11));
            ShareItem[] ss = shareItemList.toArray(new ShareItem[shareItemList.size()]);
            new com.qualator.share.view.ShareDialog(getContext(), ss, listener, style).show();
        }
    }

    /**
     * The share is recorded before any defaults or dispatch, so it is counted even when the
     * channel then fails. Outside type 101, a target not in the switch leaves shareChannel empty,
     * is still recorded and falls through to the library share in the last branch.
     */
    private void shareTo(int target) {
        String shareChannel = "";
        switch (target) {
            case 3:
                shareChannel = "qq";
                break;

            case 4:
                shareChannel = "qzone";
                break;

            case 5:
                shareChannel = "weibo";
                break;

            case 1:
            case 10:
                shareChannel = "wx";
                break;

            case 2:
            case 11:
                shareChannel = "wx_friendgrounp";
                break;

            case 1000:
                shareChannel = "more";
                break;

            case 7:
                shareChannel = "copy_url";
                break;
        }

        // 统计记录
        if (statsListener != null) {
            statsListener.recordShare(shareChannel);
        }

        // Writes the field itself, so later calls on this instance reuse the bundled logo string.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = getContext().getString(R.string.share_logo);
        }

        // An empty description is replaced by a single space before it is passed on.
        if (TextUtils.isEmpty(description)) {
            description = " ";
        }

        // Type 101 returns here and skips the branches below. Target 11 calls shareImageWithTitle,
        // which returns false, so it always takes the fallback. Target 10 falls back only when the
        // intent could not be started, and any other target falls back because needFallback starts
        // true.
        if (ownShareType == 101) {
            boolean needFallback = true;
            WechatShare shareUtils = new WechatShare(getContext());
            if (target == 11) {
                needFallback = !shareUtils.shareImageWithTitle(title, new File(UriHelper.getPath(imageUrl)));
            } else if (target == 10) {
                needFallback = !shareUtils.shareImage(new File(UriHelper.getPath(imageUrl)));
            }
            if (needFallback) {
                // The fallback sends only the image, with empty title, description and link.
                com.qualator.share.ShareLauncher.share(getContext(), "", "", imageUrl, "", target);
            }
            return;
        }

        if (target == 7) {
            // Example: a linkUrl of "page?id=1" is copied as toHttpUrl("page?id=1&wfr=copyURL").
            CommonUtils.copyToClipboard(getContext(), ShareUtil.toHttpUrl(linkUrl + "&wfr=copyURL"));
            ToastUtils.showToast(getContext(), "成功复制链接");
        } else if (target == 1000) {
            shareSystem();
        } else if (target == 5) {
            // Weibo goes through shareToSina with the listener set, so its success callback can
            // count the share.
            com.qualator.share.ShareLauncher.withListener(statsListener);
            com.qualator.share.ShareLauncher.shareToSina(getContext(), title, description, imageUrl, linkUrl,
                                                        target, "", "", "");
        } else {
            //微信之外的渠道设置统计回调
            if (target != 1 && target != 2) {
                com.qualator.share.ShareLauncher.withListener(statsListener);
            }
            com.qualator.share.ShareLauncher.share(getContext(), title, description, imageUrl, linkUrl, target);
        }
    }

    private void shareSystem() {
        // Target 1000 bypasses the library and sends a plain-text ACTION_SEND, with the title as
        // subject and the link as text, opened in a system chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, linkUrl);
        getContext().startActivity(Intent.createChooser(intent, "请选择要分享的场景"));
    }

    private Context getContext() {
        Context context = ownContextRef.get();
        return context != null ? context : ApplicationHolder.getApplication();
    }

    public static class Builder {
        private Context context;
        private String tip = "喜欢分享的人运气都不会太差";
        private String title;
        private String description;
        private String imageUrl;
        private String linkUrl;
        /**
         * With no setters called, build() gets style 3 and share type 100, so it opens the app's
         * dialog with the default tip.
         */
        private int style = 3;
        private int shareType = 100;
        private String extra;

        public Builder(Context context) {
            this.context = context;
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        public ShareLauncher build() {
            return new ShareLauncher(context, tip, title, description, imageUrl, linkUrl, style, shareType, extra);
        }
    }
}
