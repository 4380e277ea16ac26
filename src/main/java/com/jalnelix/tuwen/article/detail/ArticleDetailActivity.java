/*
 * Shows one article in two WebViews: a visible one driven by DetailWebViewManager and a hidden
 * background copy, loaded with an extra background parameter, that is only shown while a long
 * screenshot is captured. onCreate fills the presenter from the intent, binds views, builds the
 * three managers, applies the stored template, loads both URLs and registers for EventBus.
 * Presenter results come back through the ArticleDetailView callbacks, which update bottom-bar
 * counts, toasts and navigation. Bus events from other screens reload the page or change the
 * template name, visibility and author. In preview mode the toolbar action publishes for the
 * author, and a non-author is sent to login.
 */
package com.jalnelix.tuwen.article.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvolin.jsbridge.JsCallback;
import com.fenvolin.jsbridge.view.WDWebView;
import com.jalnelix.login.LoginManager;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.article.conversation.ConversationSpeakerManager;
import com.jalnelix.tuwen.article.conversation.PublishConversationArticleEvent;
import com.jalnelix.tuwen.article.detail.label.IndexedLabel;
import com.jalnelix.tuwen.article.detail.manager.ArticleBottomBarManager;
import com.jalnelix.tuwen.article.detail.manager.DetailWebViewManager;
import com.jalnelix.tuwen.article.detail.manager.PreviewArticleAttrManager;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.detail.model.response.PublishArticleResponse;
import com.jalnelix.tuwen.article.detail.view.FoldRefreshView;
import com.jalnelix.tuwen.article.model.data.UserTemplate;
import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;
import com.jalnelix.tuwen.article.status.model.OnArticleVisibleStatusChangedEvent;
import com.jalnelix.tuwen.column.collect.model.response.PraiseAndCollectResponse;
import com.jalnelix.tuwen.lab.LabManager;
import com.jalnelix.tuwen.lab.model.LabResponse;
import com.jalnelix.tuwen.model.eventbus.DeleteArticleEvent;
import com.jalnelix.tuwen.model.eventbus.LoginEvent;
import com.jalnelix.tuwen.model.eventbus.NoArticleEvent;
import com.jalnelix.tuwen.model.eventbus.PraiseAndCollectEvent;
import com.jalnelix.tuwen.model.eventbus.PublishSuccessEvent;
import com.jalnelix.tuwen.model.response.ToWebViewPageBundle;
import com.jalnelix.tuwen.mvp.MvpToolbarActivity;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.view.RefreshTopView;
import com.jalnelix.tuwen.ui.view.SmoothScrollWebView;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.tuwen.utils.ImageUtils;
import com.fenvolin.lib.push.PushPrefs;
import com.jalnelix.tuwen.utils.QrCodeUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.TrackUtils;
import com.jalnelix.tuwen.utils.UploadUtils;
import com.jalnelix.tuwen.utils.tuple.ResultHolder;
import com.jalnelix.vap.android.Status;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ArticleDetailActivity extends MvpToolbarActivity<ArticleDetailView, ArticleDetailPresenter> implements ArticleDetailView {

    private RefreshTopView refreshTopView;
    private WDWebView backgroundWebView;
    private SmoothScrollWebView articleContainer;
    private FoldRefreshView refreshLayout;
    private LinearLayout qrCodeContainer;
    private FrameLayout articleParent;

    /**
     * Built by generateQrCode from the article URL with its wfr parameter rewritten, and drawn
     * into the QR container by saveLongBitmap; it stays null until generateQrCode has run.
     */
    private Bitmap qrCodeBitmap;

    private DetailWebViewManager webViewManager;
    private ArticleBottomBarManager bottomBarManager;
    private PreviewArticleAttrManager attrManager;
    //图片上传callback
    private JsCallback jsCallback;

    @NonNull
    @Override
    public ArticleDetailPresenter createPresenter() {
        return new ArticleDetailPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content view is set, so setupWindow comes
        // ahead of super.onCreate and setContentView.
        setupWindow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initToolbar();
        // The presenter must be filled from the intent before initViews, because setupRefresh
        // reads isPreview.
        loadArticleInfo();
        initViews();
        // Managers are built after bindViews because DetailWebViewManager receives the two bound
        // WebViews, and before loadArticleUrl, which goes through webViewManager.
        initManagers();
        selectTemplate(getPresenter().getTemplateId());
        loadArticleUrl();
        registerEventBus();
        if (!getPresenter().isPreview()) {
            getPresenter().loadExtraInfo();
        } else if (!getPresenter().isAuthor()) {
            LoginManager.getInstance().startLogin(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initManagers() {
        webViewManager = new DetailWebViewManager(this, articleContainer, backgroundWebView);
        bottomBarManager = new ArticleBottomBarManager(this);
        attrManager = new PreviewArticleAttrManager(this);
    }

    private void setupWindow() {
        // The no-title full-screen window is only requested above API 19. On API 21 and later,
        // enableSlowWholeDocumentDraw makes WebViews draw the whole document rather than just the
        // visible part, which a full-page capture needs.
        if (Build.VERSION.SDK_INT > 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with registerEventBus in onCreate. Only preview mode resets the
        // shared ConversationSpeakerManager singleton.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (getPresenter().isPreview()) {
            ConversationSpeakerManager.getInstance().reset();
        }
    }

    @Override
    protected void onTitleClick(View view) {
        webViewManager.scrollToTop();
    }

    private void initViews() {
        bindViews();
        setupRefresh();
    }

    private void setupRefresh() {
        // Pull-to-refresh from the top is enabled only outside preview, and the bottom direction
        // is always disabled.
        refreshLayout.setTopRefreshListener(() -> refreshArticle());
        refreshLayout.setEnabledDirections(!getPresenter().isPreview(), false);
    }

    private void bindViews() {
        setTitle("文章加载中 - 示例应用");
        articleParent = (FrameLayout) findViewById(R.id.article_parent);
        refreshLayout = (FoldRefreshView) findViewById(R.id.refresh_layout);
        refreshTopView = (RefreshTopView) findViewById(R.id.article_detail_top_view);
        backgroundWebView = (WDWebView) findViewById(R.id.background_article);
        articleContainer = (SmoothScrollWebView) findViewById(R.id.article_container);
        qrCodeContainer = (LinearLayout) findViewById(R.id.article_qrcode_container);
    }

    /**
     * Scans the presenter's template list and applies every entry whose id matches, so with
     * duplicate ids the last one wins. A null list or no match leaves the current styling in
     * place.
     */
    public void selectTemplate(int templateId) {
        if (getPresenter().getTemplates() != null) {
            for (PreviewArticleResponse.ArticleTemplate template : getPresenter().getTemplates()) {
                if (template.id == templateId) {
                    applyTemplate(template);
                }
            }
        }
    }

    /**
     * backgroundColor is stored without the leading '#'; for example "FFFFFF" becomes "#FFFFFF",
     * which is white. If parsing throws, the error is only printed, the background keeps its
     * colour and the style below is still applied.
     */
    private void applyTemplate(PreviewArticleResponse.ArticleTemplate template) {
        try {
            int color = Color.parseColor("#" + template.backgroundColor);
            setToolbarBackground(color, false);
            refreshTopView.setBackgroundColor(color);
            articleParent.setBackgroundColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "Dark" gives white back icon, title and action text, and "Light" gives black. Any other
        // style value leaves those colours as they were.
        if (!TextUtils.isEmpty(template.style)) {
            switch (template.style) {
                case "Dark":
                    setLeftIcon(R.drawable.ic_svg_keyboard_arrow_left_white_18dp);
                    setTitleColor(R.color.pure_white);
                    setFuncColor(R.color.pure_white);
                    break;
                case "Light":
                    setLeftIcon(R.drawable.ic_svg_keyboard_arrow_left_black_18dp);
                    setTitleColor(R.color.colorBlack);
                    setFuncColor(R.color.colorBlack);
                    break;
            }
        }
    }

    private void refreshArticle() {
        webViewManager.reload();
        // Both flags are false, so showArticleDetail only refreshes counts and template; it
        // neither opens the editor nor shares.
        getPresenter().fetchArticleDetail(getPresenter().getArticleDetail().articleId, false, false);
    }

    public void showPrivateArticleDialog() {
        new MaterialDialog.Builder(this)
                .title("私密的文章无法分享,是否改变文章状态?")
                .positiveText("确定")
                .negativeText("取消")
                .negativeColor(getResources().getColor(R.color.txt_color_gray))
                .onPositive((dialog, which) -> PageRouter.openArticleStatus(this, getPresenter().getArticleDetail().articleId, getPresenter().getArticleDetail().isPublic))
                .onNegative((dialog, which) -> {
                }).show();
    }

    /**
     * Shows loading, puts the QR bitmap into its container and swaps the visible WebView for the
     * background copy scrolled to the same offset. The QR container is then rendered into a bitmap
     * of screen width by 400dp. If that render throws, onFileDownloadFailed restores the views and
     * the capture stops. onFileDownloaded and onFileDownloadFailed both hide the QR container and
     * background view again and show the article.
     */
    public void saveLongBitmap() {
        showLoading();
        LinearLayout dialogBlock = (LinearLayout) findViewById(R.id.article_qrcode_container);
        ImageView qrCodeSrc = (ImageView) dialogBlock.findViewById(R.id.article_qrcode);
        qrCodeSrc.setImageBitmap(qrCodeBitmap);
        articleContainer.setVisibility(View.GONE);
        backgroundWebView.setVisibility(View.VISIBLE);
        backgroundWebView.scrollTo(0, webViewManager.getScrollY());
        // The holders let the delayed lambda read values that are assigned after their
        // declaration, which plain captured locals could not be.
        ResultHolder<Bitmap> qrHolder = new ResultHolder<>();
        try {
            qrHolder.set(ImageUtils.viewToBitmap(dialogBlock,
                    CommonUtils.getDisplaySize(this)[0], DensityUtils.dp2px(this, 400)));
        } catch (Throwable e) {
            onFileDownloadFailed();
            return;
        }
        // Defaults to true; when the lab list contains an entry with id 8, its on flag replaces
        // that value, and the last such entry wins.
        ResultHolder<Boolean> whiteHolder = new ResultHolder<>(true);
        List<LabResponse> labs = LabManager.getLabs();
        if (labs != null) {
            for (LabResponse lab : labs) {
                if (lab.getLabId() == 8) {
                    whiteHolder.set(lab.isOn());
                }
            }
        }
        //延迟1s执行图片生成操作
        dialogBlock.postDelayed(() -> getPresenter().captureScreenshot(getPresenter().getType(), webViewManager.getScrollY(), backgroundWebView, qrHolder.get(), whiteHolder.get()), 1000);
    }


    /**
     * Does nothing when the detail or its URL is missing. The background copy appends
     * "&background=1" as one more query parameter, so "...?aid=1" becomes
     * "...?aid=1&background=1".
     */
    private void loadArticleUrl() {
        if (getPresenter().getArticleDetail() != null && !TextUtils.isEmpty(getPresenter().getArticleDetail().articleUrl)) {
            webViewManager.loadUrl(getPresenter().getArticleDetail().articleUrl);
            backgroundWebView.loadUrl(getPresenter().getArticleDetail().articleUrl + "&background=1");
        }
    }

    private void loadArticleInfo() {
        getPresenter().loadFromIntent(getIntent());
        // When the intent yields neither an id nor a URL, a "not found" toast is shown and the
        // activity finishes. Otherwise the toolbar action reads publish in preview and more
        // elsewhere.
        if (TextUtils.isEmpty(getPresenter().getArticleDetail().articleId) && TextUtils.isEmpty(getPresenter().getArticleDetail().articleUrl)) {
            ToastUtils.showToast(this, "文章不存在!");
            finish();
        } else {
            setFuncText(getPresenter().isPreview() ? "发布" : "更多");
        }
    }

    private void generateQrCode() {
        String url = getPresenter().getArticleDetail().articleUrl;
        url = appendWfrParam(url);
        // RGB_565 uses 2 bytes per pixel instead of 4, which halves the bitmap's memory.
        qrCodeBitmap = QrCodeUtils.createQrCodeBitmap(this, url, Bitmap.Config.RGB_565);
    }

    //为url追加wfr参数
    private String appendWfrParam(String url) {
        // An empty or null URL becomes "", and no QR source is added.
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else if (!url.contains("wfr")) {
            url += "&wfr=qrCode";
        } else {
            // Replaces the current value in place, so "...&wfr=share" becomes "...&wfr=qrCode". If
            // "wfr" only appears inside other text and there is no wfr parameter,
            // getQueryParameter returns null and the URL is returned unchanged.
            Uri uri = Uri.parse(url);
            String wfr = uri.getQueryParameter("wfr");
            if (wfr != null) {
                url = url.replace("wfr=" + wfr, "wfr=qrCode");
            }
        }
        return url;
    }

    @Override
    public void onCollectSucceeded(PraiseAndCollectResponse collectionResponse, boolean isAutoCollect) {
        hideLoading();
        // Posts type 1 with the server's collected state for other subscribers. An auto-collect
        // also refetches the detail so the counts come from the server.
        EventBus.getDefault().post(new PraiseAndCollectEvent(1, getPresenter().getArticleDetail().articleId, collectionResponse.collected));
        if (isAutoCollect) {
            getPresenter().fetchArticleDetail(getPresenter().getArticleDetail().articleId, false, false);
        }
        bottomBarManager.onPraiseResult(collectionResponse);
    }

    /**
     * Undoes the bottom bar's count change by one after the action fails; the undo handler below
     * moves the count the other way.
     */
    @Override
    public void onCollectActionFailed(int errorcode, Status status) {
        hideLoading();
        ToastUtils.showToast(this, "点赞失败");
        bottomBarManager.decrementPraise();
    }

    @Override
    public void onUncollectActionFailed(int errorcode, Status status) {
        hideLoading();
        ToastUtils.showToast(this, "取消点赞失败");
        bottomBarManager.incrementPraise();
    }

    @Override
    public void onUncollectSucceeded(PraiseAndCollectResponse collectionResponse, boolean isAutoCollect) {
        hideLoading();
        // Posts type 2, the counterpart of the success handler above.
        EventBus.getDefault().post(new PraiseAndCollectEvent(2, getPresenter().getArticleDetail().articleId, collectionResponse.collected));
        if (isAutoCollect) {
            getPresenter().fetchArticleDetail(getPresenter().getArticleDetail().articleId, false, false);
        }
        bottomBarManager.onCollectResult(collectionResponse);
    }

    /**
     * These two failure handlers show the server's error message and move the bottom bar's collect
     * count back by one in opposite directions.
     */
    @Override
    public void onPraiseActionFailed(int errorcode, Status status) {
        hideLoading();
        ToastUtils.showToast(this, getErrorMessage(status));
        bottomBarManager.decrementCollect();
    }

    @Override
    public void onPraiseCancelFailed(int errorcode, Status status) {
        hideLoading();
        ToastUtils.showToast(this, getErrorMessage(status));
        bottomBarManager.incrementCollect();
    }

    @Override
    public void onArticleDeleted() {
        hideLoading();
        bottomBarManager.dismissMoreMenu();
        ToastUtils.showToast(this, "删除文章成功");
        // Posts the deleted id so subscribers elsewhere learn of the deletion before this page
        // closes.
        EventBus.getDefault().post(new DeleteArticleEvent(getPresenter().getArticleDetail().articleId));
        finish();
    }

    @Override
    public void onDeleteFailed(Status status) {
        hideLoading();
        ToastUtils.showToast(this, getErrorMessage(status));
    }

    /**
     * With needPostEdit true, the editor opens and the detail is not applied. Otherwise counts and
     * template are refreshed. Sharing and a new QR code happen only when needShare is set, the
     * public flag is not 2 and the status is neither 4 nor 5; for example status 4 skips both.
     */
    @Override
    public void showArticleDetail(GetArticleDetailResponse detail, boolean needPostEdit, boolean needShare) {
        if (!needPostEdit) {
            if (!getPresenter().isPreview()) {
                CommonUtils.post(() -> setFuncText("更多"));
            }
            applyArticleDetail(detail);
            if (needShare && getPresenter().getPublicFlag() != 2 && getPresenter().getStatus() != 4 && getPresenter().getStatus() != 5) {
                CommonUtils.post(() -> bottomBarManager.shareWeb());
                generateQrCode();
            }
        } else {
            bottomBarManager.dismissMoreMenu();
            openArticleEditor();
            hideLoading();
        }
    }

    private void applyArticleDetail(GetArticleDetailResponse detail) {
        // A null detail is ignored. Count and template updates run through CommonUtils.post, and
        // the template is applied only when the response carries one.
        if (detail == null) {
            return;
        }
        CommonUtils.post(() -> {
            bottomBarManager.refreshCounts(detail);
            if (getPresenter().getArticleDetail() != null) {
                if (detail.articleTemplate != null) {
                    applyTemplate(detail.articleTemplate);
                }
            }
        });
    }

    public void setJsCallback(JsCallback callback) {
        this.jsCallback = callback;
    }

    @Override
    public void onArticleDetailFailed(Status status) {
        hideLoading();
        ToastUtils.showToast(this, getErrorMessage(status));
    }

    @Override
    public void onFileDownloaded(File file) {
        hideLoading();
        qrCodeContainer.setVisibility(View.GONE);
        articleContainer.setVisibility(View.VISIBLE);
        backgroundWebView.setVisibility(View.GONE);
        ToastUtils.showToast(this, "长图已保存至 " + file.getPath());
        PageRouter.openLongBitmap(this, Uri.fromFile(file).toString());
    }

    @Override
    public void onFileDownloadFailed() {
        hideLoading();
        qrCodeContainer.setVisibility(View.GONE);
        articleContainer.setVisibility(View.VISIBLE);
        backgroundWebView.setVisibility(View.GONE);
        // The failure is tracked before the views are restored and the long-picture dialog is
        // offered.
        TrackUtils.trackClickWithDescription("detail", "createLongBitmapFail");
        bottomBarManager.showLongPicDialog();
    }

    @Override
    public void onArticlePublished(PublishArticleResponse response) {
        getAttrManager().showWindow();
        hideLoading();
        bottomBarManager.refreshCounts(response);
        // initViews rebinds the views and runs setupRefresh again with the presenter's current
        // preview flag.
        initViews();
        setFuncText("更多");
        // Sharing is skipped when the status is 4 or 5 or the public flag is 2. For articles that
        // are not flagged 2, the dialog appears only once, while the "audit" preference is still
        // at its default of true; after that, only status 4 shows a toast, using the server's
        // auditMessage when it is present.
        if (response.status == 4 || response.status == 5 || response.isPublic == 2) {
            if (response.isPublic != 2) {
                //仅首次弹审核说明对话框
                if (PushPrefs.getBooleanWithDefault(this, "audit", true)) {
                    PushPrefs.putBoolean(this, "audit", false);
                    showSensitiveAuditDialog();
                } else if (response.status == 4) {
                    String message = TextUtils.isEmpty(response.auditMessage) ? "文章正在审核中,大约一首歌的时间~" : response.auditMessage;
                    ToastUtils.showToast(this, message);
                }
            }
        } else {
            bottomBarManager.shareWeb();
        }
        // After publishing, extra info, both WebView URLs and the QR bitmap are refreshed, and
        // then PublishSuccessEvent is posted.
        getPresenter().loadExtraInfo();
        loadArticleUrl();
        //发布后二维码要替换
        generateQrCode();
        EventBus.getDefault().post(new PublishSuccessEvent(response));
    }

    @Override
    public void onPublishFailed(Status status) {
        hideLoading();
        ToastUtils.showToast(this, getErrorMessage(status));
    }

    @Override
    public void onUploadFailed(Throwable error) {
        hideLoading();
        ToastUtils.showToast(this, "上传头像失败");
    }

    @Override
    public void onImageUploaded(UploadUtils.ImageUploadResult result) {
        hideLoading();
        // The uploaded URL is passed back to the page as {"url": ...} with success true and an
        // empty message. A JSON failure is only printed.
        JSONObject json = new JSONObject();
        try {
            json.put("url", result.url);
            if (jsCallback != null) {
                jsCallback.complete(true, "", json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 101 loads the picked images. A cancelled 101 that
        // is not one of attrManager's codes falls through to the bottom bar's login handling, like
        // every other code.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            getPresenter().loadSelectedImages(data);
            showLoading();
        } else if (getAttrManager().isRequestCode(requestCode)) {
            attrManager.onActivityResult(requestCode, resultCode, data);
        } else {
            bottomBarManager.onLoginResult(requestCode, resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // Back presses are consumed in order: an open share dialog, then WebView history. Only
        // after both is the page closed; in preview, attrManager may still consume the press, and
        // otherwise the template id and public flag are returned as the result.
        if (!bottomBarManager.dismissShareDialog() && !webViewManager.goBack()) {
            if (getPresenter().isPreview()) {
                if (attrManager.consumeBackPress()) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("templateId", getPresenter().getTemplateId());
                intent.putExtra("isPublic", getPresenter().getPublicFlag());
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    protected void onLeftClick(View view) {
        // Unlike back press, the toolbar's left button always returns the template id and public
        // flag, in preview or not.
        Intent intent = new Intent();
        intent.putExtra("templateId", getPresenter().getTemplateId());
        intent.putExtra("isPublic", getPresenter().getPublicFlag());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showSensitiveAuditDialog() {
        new MaterialDialog.Builder(this)
                .title("应国家法规要求，示例应用目前采用内容审核制度，审核期间请耐心等待。如果需要加急审核，请联系客服助手(微信: demo-helper)")
                .positiveText("了解更多")
                .negativeText("知道了")
                .negativeColor(getResources().getColor(R.color.txt_color_gray))
                .onPositive((dialog, which) -> {
                    ToWebViewPageBundle toWebViewPageBundle = new ToWebViewPageBundle();
                    toWebViewPageBundle.url = "https://h5.example/m/article.html?aid=f56d6525&templateId=5#/";
                    PageRouter.openWebView(this, toWebViewPageBundle);
                })
                .onNegative((dialog, which) -> {
                })
                .show();
    }

    public void showDeleteDialog() {
        new MaterialDialog.Builder(this)
                .title("是否要删除这篇文章~")
                .content("点击确定后文章将会被删除,在回收站中保存7天~")
                .positiveText("确定")
                .negativeText("取消")
                .negativeColor(getResources().getColor(R.color.txt_color_gray))
                .onPositive((dialog, which) -> {
                    showLoading();
                    getPresenter().loadArticleDetail(getPresenter().getArticleDetail().articleId);
                })
                .onNegative((dialog, which) -> {
                })
                .show();
    }

    /**
     * Without a loaded detail, the fetch passes needPostEdit true, so showArticleDetail then
     * routes to openArticleEditor.
     */
    public void editArticle() {
        if (getPresenter().getArticleDetail() != null) {
            openArticleEditor();
        } else {
            showLoading();
            getPresenter().fetchArticleDetail(getPresenter().ensureArticleDetail().articleId, true, false);
        }
    }

    private void openArticleEditor() {
        //草稿中是否已存在
        if (getPresenter().hasDraft(getPresenter().getArticleDetail().articleId)) {
            CommonUtils.post(() -> showDraftConflictDialog());
        } else {
            navigateToPost();
        }
    }

    @Override
    protected void onFuncClick(View view) {
        // Only an author in preview publishes. Otherwise the share dialog is closed, and the more
        // menu opens only once a detail is loaded and no load is in progress.
        if (getPresenter().isPreview() && getPresenter().isAuthor()) {
            showLoading();
            TrackUtils.trackEvent(new String[]{"edit", "edit_finish"});
            getPresenter().publish();
        } else {
            bottomBarManager.dismissShareDialog();
            if (!getPresenter().isLoading() && getPresenter().getArticleDetail() != null) {
                bottomBarManager.setMoreMenuVisible(true);
            }
        }
    }

    public void shareArticle() {
        PageRouter.openArticleStatus(this, getPresenter().getArticleDetail().articleId, getPresenter().getArticleDetail().isPublic);
    }

    private void showDraftConflictDialog() {
        new MaterialDialog.Builder(this)
                .content("检测到草稿箱中已存有同一篇文章,是否重新编辑?(两篇草稿不会覆盖哦~)")
                .positiveText("编辑")
                .negativeText("取消")
                .negativeColor(getResources().getColor(R.color.txt_color_gray))
                .onPositive((dialog, which) -> navigateToPost())
                .onNegative((dialog, which) -> {
                })
                .show();
    }

    /**
     * The detail goes to the post screen as a Serializable under "edit_extra_detail", and this
     * page finishes so it does not stay underneath the editor.
     */
    private void navigateToPost() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("edit_extra_detail", getPresenter().getArticleDetail());
        PageRouter.openWithBundle(ArticleDetailActivity.this, PageRouter.buildJalnelixUrl("/post"), bundle);
        finish();
    }

    public FoldRefreshView getRefreshLayout() {
        return refreshLayout;
    }

    public RefreshTopView getRefreshTopView() {
        return refreshTopView;
    }

    public ArticleBottomBarManager getBottomBarManager() {
        return bottomBarManager;
    }

    public DetailWebViewManager getWebViewManager() {
        return webViewManager;
    }

    public PreviewArticleAttrManager getAttrManager() {
        return attrManager;
    }

    public void showError(Throwable e) {
        hideLoading();
        ToastUtils.showToast(this, ErrorUtils.getErrorMessage(this, e));
    }

    /**
     * Steps in order: swap the cover in the page, update the attr window, store the user template
     * (named "custom template" when no name is set), record and send the new template id to the
     * WebView, then restyle the toolbar. Restyling only happens if the presenter's template list
     * contains that id.
     */
    public void applyTemplateName(String coverUrl, PreviewArticleResponse.ArticleTemplate template) {
        hideLoading();
        //更新封面背景
        webViewManager.changeCover(coverUrl, true);
        getAttrManager().bindTemplate(coverUrl, getPresenter().getTemplateName(), template);
        getPresenter().setUserTemplate(new UserTemplate(template.id, coverUrl, TextUtils.isEmpty(getPresenter().getTemplateName()) ? "自定义模板" : getPresenter().getTemplateName()));
        //刷新templateId
        getPresenter().setTemplateId(template.id);
        webViewManager.changeTemplate(template.id);
        //根据模板id更换模板
        selectTemplate(template.id);
    }

    public void refreshDetail() {
        // Only asks the presenter to add a share count for the current article id.
        getPresenter().addShareCount(getPresenter().getArticleDetail().articleId);
    }

    /**
     * Stores the new public flag and audit status so later share and publish checks use them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnArticleVisibleStatusChangedEvent event) {
        //文章状态变更后重新加载
        webViewManager.reload();
        getPresenter().setPublicFlag(event.status);
        getPresenter().setStatus(event.auditStatus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoArticleEvent event) {
        //收到无文章事件，关闭当前页面
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // After login, the loaded detail takes the logged-in user's id as its author id; nothing
        // changes when either the detail or the login response is null.
        if (getPresenter().getArticleDetail() != null && AccountManager.getLoginResponse() != null) {
            getPresenter().getArticleDetail().authorId = AccountManager.getLoginResponse().userId;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexedLabel label) {
        // Stores the name chosen on the rename screen; applyTemplateName later uses it for the
        // user template.
        getPresenter().setTemplateName(label.label);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishConversationArticleEvent event) {
        getPresenter().publishArticle(event.cover);
    }
}
