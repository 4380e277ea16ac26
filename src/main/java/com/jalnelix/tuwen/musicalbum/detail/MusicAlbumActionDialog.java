/*
 * Bottom sheet of actions for one music album: share, delete, set tag and cancel. The activity
 * builds it with the article id, share data, article link and an ownership flag. onCreate inflates
 * the layout, binds and configures the rows, then stretches the window to full screen width at the
 * bottom, with a transparent background and a slide animation. The share row appears only when
 * share data exists, and the delete and tag rows appear only for the owner. Each action row closes
 * the sheet after starting its action.
 */
package com.jalnelix.tuwen.musicalbum.detail;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.share.ShareInfo;
import com.jalnelix.tuwen.share.ShareLauncher;

public class MusicAlbumActionDialog extends Dialog {

    private MusicAlbumDetailActivity activity;
    private LinearLayout container;
    private TextView shareTextView;
    private TextView deleteTextView;
    private TextView tagTextView;
    private TextView cancelTextView;
    private String articleId;

    private ShareInfo shareInfo;
    private String articleUrl;
    /**
     * Computed by the activity from the logged-in user and the album's author; it gates the delete
     * and tag rows.
     */
    private boolean isOwner;

    public MusicAlbumActionDialog(MusicAlbumDetailActivity activity, String articleId, ShareInfo shareInfo, String articleUrl, boolean isOwner) {
        super(activity);
        this.activity = activity;
        this.articleId = articleId;
        this.isOwner = isOwner;
        this.shareInfo = shareInfo;
        this.articleUrl = articleUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.del_music_album_layout);
        container = (LinearLayout) findViewById(R.id.layout_del_container);
        bindViews(container);
        setupViews();

        Window window = getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        // Changes to the window attributes take effect only when passed back through
        // setAttributes.
        WindowManager.LayoutParams wl = window.getAttributes();
        //设定宽度为屏幕宽度
        wl.width = display.getWidth();
        window.setAttributes(wl);
        //设定显示位置在屏幕下部
        window.setGravity(Gravity.BOTTOM);
        // 设置透明的window背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //设置自定义动画
        window.setWindowAnimations(R.style.bottomSheetAnim);
    }



    private void bindViews(View v) {
        shareTextView = v.findViewById(R.id.txt_share_article);
        deleteTextView = v.findViewById(R.id.txt_del_article);
        tagTextView = v.findViewById(R.id.txt_set_article_tag);
        cancelTextView = v.findViewById(R.id.txt_cancel);
    }

    private void setupViews() {
        // The activity passes null share info when sharing is withheld, so the share row
        // disappears instead of doing nothing when tapped.
        if (shareInfo == null) {
            shareTextView.setVisibility(View.GONE);
        } else {
            shareTextView.setVisibility(View.VISIBLE);
        }

        shareTextView.setOnClickListener(v -> {
            shareArticle();
            dismiss();
        });

        // The sheet closes at once; the confirmation dialog is a separate window and stays open
        // after this sheet is dismissed.
        deleteTextView.setOnClickListener(v -> {
            showDeleteConfirm();
            dismiss();
        });

        tagTextView.setOnClickListener(v -> {
            PageRouter.openArticleMark(activity, articleId);
            dismiss();
        });

        cancelTextView.setOnClickListener(v -> {
            dismiss();
        });

        // Visibility is set after the listeners, so hidden rows still have handlers but cannot be
        // tapped.
        deleteTextView.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        tagTextView.setVisibility(isOwner ? View.VISIBLE : View.GONE);
    }

    /**
     * The positive button asks the presenter's loadArticleDetail, which sends the delete request
     * through DeleteArticleApi. The negative button only closes the confirmation.
     */
    private void showDeleteConfirm() {
        new MaterialDialog.Builder(getContext()).
                title("确定要删除这篇音乐相册吗").positiveText("删除").
                negativeText("取消").
                negativeColor(getContext().getResources().getColor(R.color.txt_color_gray)).
                onPositive(((dialog, which) -> {
                    ((MusicAlbumDetailPresenter)activity.getPresenter()).loadArticleDetail(articleId);
                    dismiss();
                })).
                onNegative(((dialog, which) -> {

                })).
                show();
    }

    /**
     * Does nothing without share info. The title, description and image come from the share info,
     * but the link is articleUrl.
     */
    public void shareArticle() {
        if (shareInfo != null) {
            ShareLauncher params = ShareLauncher.Builder.create(activity)
                    .setTitle(shareInfo.title).
                            setDescription(shareInfo.description).
                            setImageUrl(shareInfo.image).
                            setLinkUrl(articleUrl).
                            setStyle(3).
                            build();
            params.share();
        }
    }

}
