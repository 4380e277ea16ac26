/*
 * Shows a music album in a WebView and adapts its controls to how the page was opened: from a
 * template, after editing images, as a just-published album, or by URI or article. onCreate reads
 * the MusicAlbumParam or the intent URI, binds views, sets visibility and listeners by page state,
 * configures the WebView, then either has the presenter publish the images into a preview or loads
 * the URL. Results come back through the ArticleDetailView methods. Child screens for image order,
 * music and login return through onActivityResult, and EventBus delivers publish success, which
 * can close the page and clear its draft.
 */
package com.jalnelix.tuwen.musicalbum.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvolin.jsbridge.InjectedChromeClient;
import com.fenvolin.jsbridge.view.WDWebView;
import com.jalnelix.login.LoginManager;
import com.jalnelix.musicplayerlib.PlayerManager;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.draft.DraftManager;
import com.jalnelix.tuwen.article.model.event.SaveDraftEvent;
import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;
import com.jalnelix.tuwen.model.eventbus.DeleteArticleEvent;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.musicalbum.event.AddMusicEvent;
import com.jalnelix.tuwen.musicalbum.vap.TemplateRespDTO;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.share.ShareInfo;
import com.jalnelix.tuwen.ui.template.base.UiBaseMvpActivity;
import com.jalnelix.tuwen.ui.view.PublishSuccessDialog;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.NumberUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.TrackUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicAlbumDetailActivity extends UiBaseMvpActivity implements ArticleDetailView {

    private WDWebView webView;

    private ImageView editButton;
    private LinearLayout editLayout;

    private TextView imgOrderText;
    private TextView changeMusicText;
    private ImageView backButton;
    private TextView moreText;

    private TextView nextStepText;
    private DetailChromeClient chromeClient;
    private WebViewClient webViewClient;
    private MaterialDialog saveDraftDialog;
    private PublishSuccessDialog shareDialog;

    private TemplateRespDTO.ArticleTemplate template;
    private ArrayList<String> imgUrlList = new ArrayList<>();

    /**
     * Page state that steers layout, back handling and gesture tracking. initFromIntent replaces
     * this default with "4" for URI launches or with the parameter's value, and V1, V2 and V3 hold
     * the values compared against it.
     */
    private String pageStat = "2";
    private String frontTagId;


    /**
     * URL the WebView loads. In state V2 it stays unset until showPreview stores the preview URL,
     * and finish sets it to a blank page.
     */
    private String url;
    private String previewId;
    private final String V1 = "1";
    private final String V2 = "2";
    private final String V3 = "3";

    private String articleId;
    private String authorId;
    private ShareInfo shareInfo;

    private String draftTag;
    private GestureDetectorCompat gestureDetector;
    private Context context;
    private PreviewArticleResponse previewResponse;
    /**
     * Resting Y of the edit bar, captured on the first scroll; zero means it has not been captured
     * yet.
     */
    private float scrollOriginY;
    /**
     * Set by onStop so that onStart resumes the music only after a real stop, not on the first
     * start.
     */
    private boolean wasStopped;

    @NonNull
    @Override
    public MvpPresenter2 createPresenter() {
        return newPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any WebView is created, which is why it comes before setContentView
        // inflates one. It lets the whole page be drawn rather than only the visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_music_album_detail);
        context = this;
        registerEventBus();
        // Order matters here. initFromIntent sets pageStat, template and the presenter's draft id
        // before setListeners reads them, and setListeners hands the WebView to the presenter
        // before loadInitialData may need it.
        initFromIntent();
        bindViews();
        setListeners();
        initWebView();

        loadInitialData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results from screens started with codes 100 (image order), 101 (music choice)
        // and 102 (login). Each OK result re-publishes the images, so the preview is rebuilt with
        // the change.
        if (resultCode == RESULT_OK) {

            if (requestCode == 100) {
                // The order screen returns the full reordered list, which replaces the current
                // one.
                imgUrlList = data.getStringArrayListExtra("img_list_for_order");
                ((MusicAlbumDetailPresenter) presenter).publishImages(imgUrlList, template);
            } else if (requestCode == 101) {
                String bgMusicId = data.getStringExtra("bg_music_id");
                template.bgMusicId = bgMusicId;
                ((MusicAlbumDetailPresenter) presenter).publishImages(imgUrlList, template);
            } else if (requestCode == 102) {
                ((MusicAlbumDetailPresenter) presenter).publishImages(imgUrlList, template);
            }
        } else if (requestCode == 102) {
            // If login (code 102) ends without OK, the page closes instead of staying without a
            // preview.
            finish();
        }
    }

    private void initFromIntent() {
        if (getIntent() != null) {
            frontTagId = getIntent().getStringExtra("front_tagId");
            ((MusicAlbumDetailPresenter) getPresenter()).setFrontTagId(frontTagId);
        }

        // Without a parameter object the page was opened from a URI, so the state becomes "4" and
        // the intent's data supplies the URL.
        MusicAlbumParam param = (MusicAlbumParam) getIntent().getSerializableExtra("music_album_detail_param");
        if (param == null) {
            pageStat = "4";
            url = getIntent().getData().toString();
        } else {
            pageStat = param.pageStat;
            if (pageStat.equals(V1)) {//模板进来页
                template = param.template;
                url = template.templateUrl;
            } else if (pageStat.equals(V2)) {
                // The gesture detector exists only in state V2, which matches dispatchTouchEvent
                // feeding it only in that state.
                gestureDetector = new GestureDetectorCompat(this, new ScrollGestureListener());
                template = param.template;
                imgUrlList = param.imgUrlList;
                draftTag = param.draftTag;
                // A draft tag means a saved draft is being reopened. Its numeric id goes to the
                // presenter, so a later save reuses that id instead of creating a new one;
                // Long.valueOf throws on a non-numeric tag.
                if (!TextUtils.isEmpty(draftTag)) {
                    ((MusicAlbumDetailPresenter) presenter).setDraftId(Long.valueOf(draftTag));
                }
            } else if (pageStat.equals(V3)) {
                // Only state V3 carries share info, which showShareDialog uses right away.
                url = param.url;
                articleId = param.articleId;
                authorId = param.authorId;
                shareInfo = param.shareInfo;
            } else {
                // Any other state, including the default "4", gets a URL and ids but no share
                // info. The more button then depends on the fetched article detail.
                url = param.url;
                articleId = param.articleId;
                authorId = param.authorId;
            }

        }
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews() {
        webView = findViewById(R.id.web_view);
        editButton = findViewById(R.id.img_edt);
        editLayout = findViewById(R.id.layout_edit);

        imgOrderText = findViewById(R.id.txt_img_order);
        changeMusicText = findViewById(R.id.img_change_music);
        backButton = findViewById(R.id.img_back);
        nextStepText = findViewById(R.id.txt_next_step);
        moreText = findViewById(R.id.txt_more);
    }

    private void setListeners() {
        backButton.setOnClickListener(v -> handleBack());

        editButton.setOnClickListener(v -> {
            PageRouter.openMusicImageSelector(MusicAlbumDetailActivity.this, template, "");
            finish();
        });

        // Visibility depends on the state. V1 shows only the edit button; V2 shows the edit bar
        // and next step; V3 shows the more menu and opens the share dialog; other states show the
        // more menu only when the presenter holds share data.
        if (pageStat.equals(V1)) {//模板进来页
            editLayout.setVisibility(View.GONE);
            nextStepText.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
        } else if (pageStat.equals(V2)) {
            editLayout.setVisibility(View.VISIBLE);
            nextStepText.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
        } else if (pageStat.equals(V3)) {
            editLayout.setVisibility(View.GONE);
            nextStepText.setVisibility(View.GONE);
            moreText.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);

            // showArticleDetail calls setListeners again, so in state V3 each such call reopens
            // the share dialog.
            showShareDialog();
        } else {
            // This check is rerun by showArticleDetail, so the more button appears once the
            // fetched detail carries share data.
            if (((MusicAlbumDetailPresenter) presenter).detailResponse != null
                    && ((MusicAlbumDetailPresenter) presenter).detailResponse.share != null) {
                moreText.setVisibility(View.VISIBLE);
            } else {
                moreText.setVisibility(View.GONE);
            }
            editLayout.setVisibility(View.GONE);
            nextStepText.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
        }

        imgOrderText.setOnClickListener(v -> orderImages());
        changeMusicText.setOnClickListener(v -> changeMusic());
        nextStepText.setOnClickListener(v -> publishAlbum());
        moreText.setOnClickListener(v -> showMoreMenu());

        ((MusicAlbumDetailPresenter) getPresenter()).setWebView(webView);
    }

    private void initWebView() {
        webViewClient = new DetailWebViewClient();
        chromeClient = new ActivityChromeClient(this, this);
        webView.setWebViewClient(webViewClient);
        webView.setChromeClient(chromeClient);

        WebSettings webSettings = webView.getSettings();

        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());

        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some HTTP content, such as media.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // With a network the cache is skipped and pages load from the network. Offline, API 19 and
        // up fall back to cached copies, and older versions keep the default mode.
        if (CommonUtils.isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets the album page start its background music by script without a tap.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
    }

    private void loadInitialData() {

        // State "2" needs a logged-in user before images can be published. If there is none, login
        // starts with request code 102 and onActivityResult carries on from there.
        if (pageStat.equals("2")) {//编辑后进来
            if (!AccountManager.isLoggedIn()) {
                LoginManager.getInstance().startLoginForResult(context, 102);
            } else {
                ((MusicAlbumDetailPresenter) presenter).publishImages(imgUrlList, template);
            }
        } else {
            loadPage();
        }


        // Only URI or article launches with an id fetch the summary, which fills the presenter's
        // detailResponse that setListeners and showMoreMenu read.
        if (pageStat.equals("4") && !TextUtils.isEmpty(articleId)) {
            ((MusicAlbumDetailPresenter) presenter).loadArticleSummary(articleId);
        }
    }

    private void loadPage() {
        // An empty URL is ignored, so state V2 shows nothing until its preview URL arrives.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    public MusicAlbumDetailPresenter newPresenter() {
        return new MusicAlbumDetailPresenter(this);
    }


    public void showSaveDraftDialog() {
        // A new dialog is built only when none is showing, so repeated back presses do not stack
        // dialogs.
        if (null == saveDraftDialog || !saveDraftDialog.isShowing()) {
            saveDraftDialog = buildSaveDraftDialog();
            saveDraftDialog.show();
        }
    }

    public void showShareDialog() {
        // Does nothing without share info; the dialog shares the page URL with the info's title,
        // description and image.
        if (shareInfo != null) {
            String desc = shareInfo.description;
            String title = shareInfo.title;
            String imgUrl = shareInfo.image;

            shareDialog = PublishSuccessDialog.Builder
                    .newBuilder()
                    .setActivity(this)
                    .setUrl(url)
                    .setDescription(desc)
                    .setTitle(title)
                    .setImageUrl(imgUrl)
                    .build();
            shareDialog.show();
        }
    }

    @Override
    public void showPreview(PreviewArticleResponse response) {
        // The preview response supplies the URL to show and the preview id used by saveDraft and
        // the publish-success check. It is also kept for publishAlbum.
        url = response.previewUrl;
        previewId = response.previewId;
        previewResponse = response;
        loadPage();
    }

    @Override
    public void onArticleDeleted() {
        ToastUtils.showToast(context, "删除成功");
        // Broadcasts the deleted article id before closing.
        EventBus.getDefault().post(new DeleteArticleEvent(articleId));
        finish();
    }

    @Override
    public void showMessage(String errorMessage) {
        // An empty error message falls back to a fixed text.
        ToastUtils.showToast(context, TextUtils.isEmpty(errorMessage) ? "删除君出现异常，请稍后再试" : errorMessage);
    }



    public void publishAlbum() {
        // Publishing needs a preview, so the button does nothing before showPreview runs. The
        // tracking text joins the ids with bars: preview p1, template 7 and music m2 give p1|7|m2.
        if (previewResponse != null) {
            TrackUtils.trackClickWithDescription("music_album_preview_to_publish", previewResponse.previewId + "|" + previewResponse.templateId + "|" + previewResponse.bgMusicId);
            PageRouter.openMusicAlbumPublish(context, previewResponse.previewId, previewResponse.templateId
                    , previewResponse.coverImgUrl, previewResponse.bgMusicId);
        }
    }

    public void orderImages() {
        // The reordered list returns under code 100.
        if (imgUrlList != null) {
            PageRouter.openMusicAlbumImageOrder(context, imgUrlList, 100);
        }
    }

    public void changeMusic() {
        if (template != null) {
            // Passes the current music id; the choice returns under code 101 and is written into
            // the template.
            PlayerManager.getInstance().openBackgroundMusicList(this, template.bgMusicId, 101);
        }
    }

    public void showMoreMenu() {
        // Share info is withheld when the status is 4 or 5 or isPublic is 2, and the action dialog
        // then hides its share row.
        if (((MusicAlbumDetailPresenter) presenter).detailResponse != null) {
            ShareInfo shareInfo = ((MusicAlbumDetailPresenter) presenter).detailResponse.share;

            switch (((MusicAlbumDetailPresenter) presenter).detailResponse.status) {
                case 4:
                case 5:
                    shareInfo = null;
                    break;
            }
            if (((MusicAlbumDetailPresenter) presenter).detailResponse.isPublic == 2) {
                shareInfo = null;
            }

            new MusicAlbumActionDialog(this, articleId, shareInfo, url, isOwner()).show();
        }
    }


    @Override
    public void showArticleDetail(GetArticleDetailResponse response) {
        // Reruns setListeners on the UI thread, so button visibility reflects the fetched detail.
        // It also rebinds the listeners and hands the WebView to the presenter again.
        this.runOnUiThread(() -> setListeners());

    }

    @Override
    public ArrayList<String> getImagePaths() {
        return imgUrlList;
    }

    @Override
    public TemplateRespDTO.ArticleTemplate getTemplate() {
        return template;
    }

    @Override
    public String getPreviewId() {
        return previewId;
    }

    /**
     * The positive button starts saveDraft and then closes; the save carries on on an IO thread
     * inside the presenter. The negative button closes without saving.
     */
    private MaterialDialog buildSaveDraftDialog() {
        return new MaterialDialog.Builder(this).
                title("是否要保存至草稿").
                content("草稿将会保存在本地,应用被删除后草稿将丢失!").
                positiveText("保存").
                negativeText("退出").
                negativeColor(getResources().getColor(R.color.txt_color_gray)).
                onPositive(((dialog, which) -> {
                    ((MusicAlbumDetailPresenter) getPresenter()).saveDraft();
                    finish();
                })).
                onNegative(((dialog, which) -> {
                    saveDraftDialog.dismiss();
                    finish();
                })).build();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishMusicAlbumSuccessEvent(AddMusicEvent event) {
        // Closes only in state V2 and only when the published preview is this page's preview,
        // which the event's message names.
        if (!TextUtils.isEmpty(previewId) && !TextUtils.isEmpty(event.message) && previewId.equals(event.message) && previewId.equals(event.message) && pageStat.equals(V2)) {
            finish();
        }
        // Publishing from a reopened draft removes that draft, whatever preview the event names.
        if (!TextUtils.isEmpty(draftTag) && pageStat.equals(V2)) {
            clearDraft();
        }
    }

    private void clearDraft() {
        // A non-numeric tag parses to 0. The posted event announces the change to the drafts.
        DraftManager.INSTANCE.removeDraftByDraftIdAsync(NumberUtils.parseLongOrDefault(draftTag, 0L));
        EventBus.getDefault().post(new SaveDraftEvent());
    }


    private void handleBack() {
        // Leaving the edit state asks whether to keep a draft; other states close at once.
        if (pageStat.equals(V2)) {
            showSaveDraftDialog();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Loading a blank page before closing unloads the album page and its music.
        url = "about:blank";
        loadPage();
        super.finish();
    }

    @Override
    public void onBackPressed() {

        handleBack();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // gestureDetector is null outside V2, so it is used only there; the event still reaches
        // super in every state.
        if (pageStat.equals(V2)) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        // Resumes the music only when returning from onStop.
        if (wasStopped) {
            ((MusicAlbumDetailPresenter) presenter).playBgMusic();
            wasStopped = false;
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        wasStopped = true;
        ((MusicAlbumDetailPresenter) presenter).pauseBgMusic();
        super.onStop();
    }

    /**
     * An inner class, so each instance is tied to an activity; ActivityChromeClient builds one
     * through the activity.
     */
    class DetailChromeClient extends InjectedChromeClient {

        public DetailChromeClient(Context context) {
            super(context);

        }

    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.e("Gestures", "onScroll: " + distanceY + e1.toString() + e2.toString());
            // Zero marks the origin as not yet captured. For example, a bar at Y 1600 slides to
            // 1800 and fades out when distanceY is positive, and returns to 1600 at full opacity
            // otherwise. Each scroll event starts a new 500 ms animation.
            if (scrollOriginY == 0) {
                scrollOriginY = editLayout.getY();
            }
            if (distanceY > 0) {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(editLayout, "y", scrollOriginY + 200);
                ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(editLayout, "alpha", 0f);
                animatorSet.setDuration(500);
                animatorSet.playTogether(moveAnimator, fadeAnimator);
                animatorSet.start();
            } else {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(editLayout, "y", scrollOriginY);
                ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(editLayout, "alpha", 1f);
                animatorSet.setDuration(500);
                animatorSet.playTogether(moveAnimator, fadeAnimator);
                animatorSet.start();
            }
            // Returning false leaves the event unconsumed.
            return false;
        }


    }

    private class DetailWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning false lets the WebView load every navigation itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // finish loads a blank page, and this check skips the loading indicator while the
            // activity is closing.
            if (!isFinishing()) {
                showLoading();
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Once the album music page is visited, the earlier pages are dropped from the WebView
            // history.
            if (url.contains("qualator.com/m/wenwen/music.html")) {
                view.clearHistory();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoading();
        }




    }


    private boolean isOwner() {
        // True only when a logged-in user id is present and equals the album's authorId. It
        // decides the owner-only actions in the action dialog.
        return AccountManager.getLoginResponse() != null && !TextUtils.isEmpty(AccountManager.getLoginResponse().userId)
                && !TextUtils.isEmpty(authorId) && AccountManager.getLoginResponse().userId.equals(authorId);
    }

}
