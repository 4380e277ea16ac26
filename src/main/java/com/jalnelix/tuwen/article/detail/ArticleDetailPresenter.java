/*
 * Drives an article detail screen: it reads the launching Intent into a cached
 * GetArticleDetailResponse, requests the full detail and extra info, and sends like/collect,
 * share, screenshot, publish and image-upload work to network calls or RxJava chains. Each request
 * gets a callback or observer object built with this presenter, so results can reach the
 * ArticleDetailView through getView(). articleDetail is the state most methods share.
 * ensureArticleDetail creates an empty one on demand, but showShareDialog, publish and the
 * public-flag accessors read the field directly and need loadFromIntent or setArticleDetail to
 * have filled it first.
 */
package com.jalnelix.tuwen.article.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fenvolin.env.EnvController;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.article.conversation.ConversationSpeakerManager;
import com.jalnelix.tuwen.article.detail.api.ArticleDetailApi;
import com.jalnelix.tuwen.article.detail.api.DeleteArticleApi;
import com.jalnelix.tuwen.article.detail.api.ShareNumApi;
import com.jalnelix.tuwen.article.detail.model.request.AddShareNumReqDTO;
import com.jalnelix.tuwen.article.detail.model.request.GetArticleDetailParam;
import com.jalnelix.tuwen.article.detail.model.request.PublishArticleParam;
import com.jalnelix.tuwen.article.detail.model.response.ConversationSpeaker;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.draft.DraftManager;
import com.jalnelix.tuwen.article.extra.ArticleExtraApi;
import com.jalnelix.tuwen.article.extra.GetArticleDetailExtraResponse;
import com.jalnelix.tuwen.article.model.data.UserTemplate;
import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;
import com.jalnelix.tuwen.column.collect.api.PraiseAndCollectApi;
import com.jalnelix.tuwen.column.collect.model.request.PraiseAndCollectParam;
import com.jalnelix.tuwen.location.model.bean.LatLngBean;
import com.jalnelix.tuwen.location.service.LocationServiceManger;
import com.jalnelix.tuwen.mvp.MvpPresenter;
import com.jalnelix.tuwen.permission.PermissionRequest;
import com.jalnelix.tuwen.permission.PermissionResult;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.share.ShareInfo;
import com.jalnelix.tuwen.share.ShareLauncher;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.tuwen.utils.ImageUtils;
import com.jalnelix.tuwen.utils.StorageUtils;
import com.jalnelix.tuwen.utils.UploadUtils;
import com.jalnelix.tuwen.utils.UriHelper;
import com.jalnelix.tuwen.vap.widget.VapManager;
import com.qualator.network.vap.core.VapCore;
import com.qualator.upload.api.UploadApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ArticleDetailPresenter extends MvpPresenter<ArticleDetailView> {
    private GetArticleDetailResponse articleDetail;
    /**
     * Both template lists come straight from Intent extras and are only handed out again through
     * their getters.
     */
    private ArrayList<PreviewArticleResponse.ArticleTemplate> sourceTemplates;
    private ArrayList<PreviewArticleResponse.ArticleTemplate> templates;
    /**
     * Starts as the loaded article's cover and can be replaced with setCoverImgUrl. publishArticle
     * sends it whenever it is called with an empty cover URL.
     */
    private String coverImgUrl;
    private ShareInfo shareInfo;
    private UserTemplate userTemplate;
    private Context context;
    private String tagId;
    /**
     * Sent as articleId when publishing, while the current article's id goes out as previewId.
     */
    private String modifiedArticleId;
    /**
     * When true, loadFromUrl ignores the article URL, so a preview opened from a link fetches
     * nothing.
     */
    private boolean preview = false;
    private boolean enabled = true;
    private GetArticleDetailExtraResponse.TagAction tagAction;
    /**
     * Records the last type given to setActionMode or setCollectActionMode, including types that
     * trigger no request.
     */
    private int actionType;

    /**
     * Set to true when a detail fetch starts; isLoading reads it.
     */
    volatile boolean loading;

    public ArticleDetailPresenter(Context context) {
        this.context = context;
    }

    public void loadFromIntent(Intent intent) {
        // Read before the branches below, because loadFromUrl checks preview.
        preview = intent.getBooleanExtra("isPreview", false);
        articleDetail = (GetArticleDetailResponse) intent.getSerializableExtra("data");
        // A serialized detail wins. Without one, a data URI becomes a stub detail whose URL is
        // parsed for the id. With neither, articleDetail stays null and nothing is fetched.
        if (articleDetail == null && intent.getData() != null) {
            articleDetail = new GetArticleDetailResponse();
            articleDetail.articleUrl = intent.getData().toString();
            loadFromUrl(articleDetail);
        } else if (articleDetail != null) {
            fetchArticleDetail(articleDetail.articleId, false, false);
        }

        // When articleDetail is still null, the templateId read below throws. The catch then
        // leaves userTemplate, modifiedArticleId, coverImgUrl and the speakers unset, while tagId
        // and the template lists are already assigned.
        try {
            tagId = intent.getStringExtra("tagId");
            sourceTemplates = (ArrayList<PreviewArticleResponse.ArticleTemplate>) intent.getSerializableExtra("source_templates");
            templates = (ArrayList<PreviewArticleResponse.ArticleTemplate>) intent.getSerializableExtra("templates");
            // The template name starts empty; setTemplateName fills it in later.
            userTemplate = new UserTemplate(articleDetail.templateId, "");
            modifiedArticleId = intent.getStringExtra("modifiedArticleId");
            coverImgUrl = articleDetail.coverImgUrl;
            loadConversationSpeakers(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadConversationSpeakers(Intent intent) {
        // Expects at least two speakers: index 0 goes with direction 0 and index 1 with direction
        // 1. Each setAvatar follows the setDirection it belongs to. A list with fewer entries
        // throws, and the caller's catch absorbs it.
        ArrayList<ConversationSpeaker> speakers = (ArrayList<ConversationSpeaker>) intent.getSerializableExtra("articleConsationSpeakers");
        if (speakers != null) {
            ConversationSpeakerManager.getInstance().setDirection(0);
            ConversationSpeakerManager.getInstance().setAvatar(speakers.get(0).avatar);
            ConversationSpeakerManager.getInstance().setDirection(1);
            ConversationSpeakerManager.getInstance().setAvatar(speakers.get(1).avatar);
        }
    }

    private void loadFromUrl(GetArticleDetailResponse articleDetail) {
        if (TextUtils.isEmpty(articleDetail.articleUrl) == false) {
            if (preview) {
                return;
            }
            try {
                // The query is split by hand and not URL-decoded. For
                // "...?aid=42&needShare=1&toComment=1" the map holds aid=42, the fetch runs with
                // fromShare true, and comments open after 800 ms. A URL with no query, or a pair
                // without '=', throws, and the catch abandons the whole load.
                Uri uri = Uri.parse(articleDetail.articleUrl);
                String[] split = uri.getQuery().split("&");
                Map<String, String> queryMap = new HashMap<>();
                for (int i = 0; i < split.length; i ++) {
                    queryMap.put(split[i].split("=")[0], split[i].split("=")[1]);
                }

                ensureArticleDetail().articleId = queryMap.get("aid");
                fetchArticleDetail(ensureArticleDetail().articleId, false, "1".equals(queryMap.get("needShare")));

                if ("1".equals(queryMap.get("toComment"))) {
                    // new Handler() binds to the calling thread's Looper, so this path must run on
                    // a thread that has one, such as the main thread.
                    new Handler().postDelayed(() -> PageRouter.openArticleComments(context, ensureArticleDetail().articleId), 800);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    protected Class getViewClass() {
        return ArticleDetailView.class;
    }

    public void applyAction(int type) {
        setActionMode(type, false);
    }

    /**
     * 设置操作模式，点赞/收藏
     */
    public void setActionMode(int type, boolean cancel) {
        // Type 3 collects and type 4 praises. Any other type only updates actionType. The cancel
        // flag does not change the request; it only goes to the callback.
        actionType = type;
        switch (type) {
            case 3:
                collectArticle(type, ensureArticleDetail().articleId, cancel);
                break;
            case 4:
                praiseArticle(type, ensureArticleDetail().articleId, cancel);
                break;
            default:
                break;
        }
    }

    private void praiseArticle(int type, String id, boolean isCancel) {
        // The request carries only the article id. The callback receives isCancel and type so it
        // can tell the view what happened.
        PraiseAndCollectApi praiseAndCollectApi = VapCore.getInstance().
                createService(PraiseAndCollectApi.class);

        PraiseAndCollectParam param = new PraiseAndCollectParam();
        param.articleId = id;

        praiseAndCollectApi.uncollect(param, new PraiseCollectCallback(this, isCancel, type));
    }

    private void collectArticle(int type, String id, boolean isCancel) {
        PraiseAndCollectApi praiseAndCollectApi = VapCore.getInstance().
                createService(PraiseAndCollectApi.class);

        PraiseAndCollectParam param = new PraiseAndCollectParam();
        param.articleId = id;

        praiseAndCollectApi.collect(param, new CollectCallback(this, isCancel, type));
    }

    public void applyCollectAction(int type) {
        setCollectActionMode(type, false);
    }

    /**
     * 设置操作模式，点赞/收藏
     */
    public void setCollectActionMode(int type, boolean cancel) {
        // Type 5 goes to uncollectArticle and type 6 to unpraiseArticle. Other types only update
        // actionType.
        actionType = type;
        switch (type) {
            case 5:
                uncollectArticle(type, ensureArticleDetail().articleId, cancel);
                break;
            case 6:
                unpraiseArticle(type, ensureArticleDetail().articleId, cancel);
                break;
            default:
                break;
        }
    }

    private void unpraiseArticle(int type, String id, boolean isCancel) {
        PraiseAndCollectApi praiseAndCollectApi = VapCore.getInstance().
                createService(PraiseAndCollectApi.class);

        PraiseAndCollectParam param = new PraiseAndCollectParam();
        param.articleId = id;

        praiseAndCollectApi.unpraise(param, new UncollectCallback(this, isCancel, type));
    }

    private void uncollectArticle(int type, String id, boolean isCancel) {
        PraiseAndCollectApi praiseAndCollectApi = VapCore.getInstance().
                createService(PraiseAndCollectApi.class);

        PraiseAndCollectParam param = new PraiseAndCollectParam();
        param.articleId = id;

        praiseAndCollectApi.praise(param, new PraiseCallback(this, isCancel, type));
    }

    public void shareArticle() {
        showShareDialog(100);
    }

    public void showShareDialog(int type) {
        // Each field falls back from a non-empty shareInfo value to the article. For example, with
        // no shareInfo and an empty author, desc becomes the article title. articleDetail is read
        // directly, so it must not be null here.
        String desc = (shareInfo != null && TextUtils.isEmpty(shareInfo.description) == false) ?
                shareInfo.description : ((TextUtils.isEmpty(articleDetail.author) ? articleDetail.title : articleDetail.author));
        String title = (shareInfo != null && TextUtils.isEmpty(shareInfo.title) == false) ?
                shareInfo.title : articleDetail.title;
        String image = (shareInfo != null && TextUtils.isEmpty(shareInfo.image) == false) ?
                shareInfo.image : articleDetail.coverImgUrl;
        String linkUrl = TextUtils.isEmpty(ensureArticleDetail().articleUrl) ? articleDetail.articleUrl : ensureArticleDetail().articleUrl;
        ShareLauncher.Builder.create(context)
                .setTitle(title)
                .setShareType(type)
                .setDescription(desc)
                .setImageUrl(image)
                .setLinkUrl(linkUrl)
                .setStyle(3)
                .build().share();
    }

    /**
     * 捕获webview的图片
     */
    public void captureScreenshot(final int scale,
                                  final int totalWidth,
                                  WebView view,
                                  final Bitmap bitmap,
                                  final boolean applyRoundAngle) {
        // The Picture is captured on the caller's thread before the chain starts. Only the bitmap
        // conversion and the file write run on the io scheduler, and the File or the error reaches
        // FileDownloadObserver on the main thread.
        Picture picture = CommonUtils.capturePicture(view);

        Observable.just(picture).map(pic -> saveScreenshot(pic, totalWidth, bitmap, applyRoundAngle, scale))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FileDownloadObserver(this));
    }

    /**
     * Any exception thrown here becomes the observer's onError, so each failure is reported as an
     * exception rather than as a null return.
     */
    private File saveScreenshot(Picture picture, int totalWidth, Bitmap sourceBitmap, boolean applyRoundAngle, int scale) {
        Bitmap bitmap = ImageUtils.pictureToBitmap(picture, totalWidth, sourceBitmap, applyRoundAngle, scale);
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap is null!");
        }

        // The millisecond timestamp gives each capture its own temp file name.
        String prefix = "lucille_screenshot_" + System.currentTimeMillis() + "_";
        Uri uri = StorageUtils.createTempFileUri(
                context, prefix, ".png");
        if (uri == null) {
            throw new ErrorUtils.MessageException("创建临时文件异常");
        }

        try {
            return ImageUtils.saveBitmapAndScan(bitmap, new File(uri.getPath()),
                    100, Bitmap.CompressFormat.PNG);
        } catch (IOException e) {
            e.printStackTrace();
            throw new ErrorUtils.MessageException("保存图片异常");
        }
    }

    /**
     * 获取文章详情的扩展信息
     */
    public void loadExtraInfo() {
        GetArticleDetailParam param = new GetArticleDetailParam();
        // Uses ensureArticleDetail, so when nothing is loaded the request goes out with a null id
        // instead of failing here.
        param.articleId = ensureArticleDetail().articleId;
        VapCore.getInstance().createService(ArticleExtraApi.class)
                .fetchArticleExtra(param, new ArticleExtraCallback(this));
    }

    public void loadArticleDetail(String articleId) {
        GetArticleDetailParam param = new GetArticleDetailParam();
        param.articleId = articleId;
        VapCore.getInstance().createService(DeleteArticleApi.class)
                .deleteArticle(param, new DeleteArticleCallback(this));
    }

    /**
     * 获取文章详情
     */
    public GetArticleDetailResponse getArticleDetail() {
        return articleDetail;
    }

    public void fetchArticleDetail(String articleId, boolean fromExtra, boolean fromShare) {
        // Set before the request goes out; fromExtra and fromShare only travel to
        // ArticleDetailCallback.
        loading = true;

        GetArticleDetailParam param = new GetArticleDetailParam();
        param.articleId = articleId;
        VapCore.getInstance().createService(ArticleDetailApi.class)
                .fetchDetail(param, new ArticleDetailCallback(this, fromExtra, fromShare));
    }

    public void publish() {
        // The type is compared as the string "3", so a null type falls through to an ordinary
        // publish. The conversation branch does not call publishArticle itself.
        if (String.valueOf(3).equals(articleDetail.type)) {// 对话发布
            clearConversation();
        } else {
            publishArticle("");
        }
    }

    private void clearConversation() {
        ConversationSpeakerManager.getInstance().ensureDefaultSpeakers();
        ConversationSpeakerManager.getInstance().publishSpeakers();
    }

    /**
     * 拉取地址，发布文章
     */
    public void publishArticle(String coverImageUrl) {
        // The location lookup gets the application context rather than the screen's context.
        Context context = this.context.getApplicationContext();
        LocationServiceManger locationManger = new LocationServiceManger(context);
        // Location is optional. If the permission is granted, a location is fetched; otherwise the
        // NO_LOCATION constant flows on. That constant is compared by reference below, so only
        // that exact instance leaves gps unset.
        getView().requestPermission(PermissionRequest.create().addOptionalPermission("android.permission.ACCESS_COARSE_LOCATION"))
                .flatMap((PermissionResult r) -> {
                            if (r.grantedPermissions.size() > 0) {
                                return locationManger.getLocationObservable(locationManger.getLocationManagerObservable(context),
                                        true);
                            } else {
                                return Observable.just(LatLngBean.NO_LOCATION);
                            }
                        }
                ).map(loc -> {
                    PublishArticleParam param = new PublishArticleParam();
                    // An empty argument falls back to the stored cover. For example,
                    // publishArticle("") after setCoverImgUrl("a.png") sends "a.png".
                    param.coverImgUrl = TextUtils.isEmpty(coverImageUrl) ? coverImgUrl : coverImageUrl;
                    param.previewId = ensureArticleDetail().articleId;
                    param.articleId = getModifiedArticleId();
                    param.isPublic = getPublicFlag();
                    param.templateId = getTemplateId();

                    if (loc != LatLngBean.NO_LOCATION) {
                        param.gps = new PublishArticleParam.GPS();
                        param.gps.gpsType = 1;
                        param.gps.latitude = loc.getLat();
                        param.gps.longitude = loc.getLng();
                    }

                    if (userTemplate != null) {
                        param.userTemplate = userTemplate;
                    }
                    return param;
                }).flatMap(new PublishArticleMapper(this))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new PublishArticleObserver(this));
    }

    public String uploadImage(@NonNull String localPath) {
        String suffix = "png";
        try {
            // The suffix is whatever follows the last dot of the file name: "img.jpeg" gives
            // "jpeg", and a name with no dot gives the whole name. "png" remains only if parsing
            // throws.
            Uri uri = Uri.parse(localPath);
            String name = new java.io.File(uri.getPath()).getName();
            suffix = name.substring(name.lastIndexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String tempDir = StorageUtils.getTempDir(context);
        if (tempDir != null) {
            // A random UUID name keeps each compressed copy separate inside the temp directory.
            File compressFile = new File(tempDir, UUID.randomUUID() + "." + suffix);
            String compressPath = UriHelper.toFileUri(compressFile.getAbsolutePath()).toString();
            try {
                float maxMemory = Runtime.getRuntime().maxMemory();
                File fileResult = ImageUtils.compressImageToFile(localPath, compressPath, new NoopPostprocessor(this), 1200, maxMemory / 12);
                // A compressor that returns no file ends the upload with null. An exception is
                // only logged, and the upload still goes ahead from compressPath.
                if (fileResult == null || !fileResult.exists()) {
                    // 没压缩到
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Uri src = Uri.parse(TextUtils.isEmpty(compressPath) ? localPath : compressPath);
            final List<String> networkUrls = new ArrayList<>();
            String requestId = UploadApi.newRandomId();
            UploadApi.uploadImage(
                    TuWenApp.getInstance(),
                    requestId,
                    new File(src.getPath()),
                    new UploadResultCallback(this, networkUrls),
                    new UploadResultTypeRef(this));

            // The URL is returned only if UploadResultCallback has added exactly one entry by the
            // time uploadImage reaches this point; otherwise the result is null.
            if (networkUrls.size() == 1) {
                return networkUrls.get(0);
            }
        }

        return null;
    }

    /**
     * 判断缓存中是否已有草稿
     */
    public boolean hasDraft(String articleId) {
        // A synchronous lookup, so its cost falls on the calling thread.
        return DraftManager.INSTANCE.getDraftArticleDataByArticleIdSync(articleId) != null;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public GetArticleDetailResponse ensureArticleDetail() {
        // Created lazily so callers can write the id or URL into it. A later setArticleDetail
        // replaces this object.
        if (articleDetail == null) {
            articleDetail = new GetArticleDetailResponse();
        }
        return articleDetail;
    }

    public void setArticleDetail(GetArticleDetailResponse articleDetail) {
        this.articleDetail = articleDetail;
        // Overwrites any shareInfo set earlier with the detail's own share data. A null argument
        // throws here.
        setShareInfo(articleDetail.share);
    }

    public int getPublicFlag() {
        return articleDetail.isPublic;
    }

    public void setPublicFlag(int flag) {
        articleDetail.isPublic = flag;
    }

    public ArrayList<PreviewArticleResponse.ArticleTemplate> getSourceTemplates() {
        return sourceTemplates;
    }

    public ArrayList<PreviewArticleResponse.ArticleTemplate> getTemplates() {
        return templates;
    }

    public int getStatus() {
        // Without a loaded detail, getStatus and getTemplateId return fixed defaults, and the
        // setters do nothing.
        return articleDetail == null ? 1 : articleDetail.status;
    }

    public void setStatus(int status) {
        if (articleDetail != null) {
            articleDetail.status = status;
        }
    }

    public int getTemplateId() {
        return articleDetail == null ? 5 : articleDetail.templateId;
    }

    public void setTemplateId(int templateId) {
        if (articleDetail != null) {
            articleDetail.templateId = templateId;
        }
    }

    public void setTemplateName(String name) {
        if (userTemplate != null) {
            userTemplate.templateName = name;
        }
    }

    public String getArticleCountUrl() {
        return articleDetail == null ? "" : articleDetail.articleCountUrl;
    }

    public String getModifiedArticleId() {
        return modifiedArticleId;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTagAction(GetArticleDetailExtraResponse.TagAction action) {
        tagAction = action;
    }

    public int getType() {
        // The type is stored as a string, so a null or non-numeric value throws
        // NumberFormatException.
        return articleDetail == null ? 0 : Integer.parseInt(articleDetail.type);
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public void setUserTemplate(UserTemplate template) {
        userTemplate = template;
    }

    public String getTemplateName() {
        return userTemplate != null && !TextUtils.isEmpty(userTemplate.templateName) ? userTemplate.templateName : "";
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String buildTemplateUrl(int templateId) {
        Uri uri = Uri.parse(ensureArticleDetail().articleUrl);
        String[] split = uri.getQuery().split("&");
        boolean templateIdExist = false;
        for (int i = 0;i < split.length; i++) {
            if ("templateId".equals(split[i].split("=")[0])) {
                templateIdExist = true;
                split[i] = split[i].replace(split[i].split("=")[1], String.valueOf(templateId));
                break;
            }
        }
        String query = "";
        if (templateIdExist == false) {
            query = uri.getQuery() + "&templateId=" + templateId;
        } else {
            for (int i = 0;i < split.length; i++) {
                String s = split[i].split("=")[0] + "=" + split[i].split("=")[1];
                if (i == split.length - 1) {
                    query += s;
                } else {
                    query += s + "&";
                }
            }
        }
        // The scheme comes from the environment (https only for OnLine), and the original scheme
        // and port are dropped.
        return EnvController.getInstance().getEnv() == EnvController.Env.OnLine ? "https://" + uri.getHost() + uri.getPath() + "?" + query : "http://" + uri.getHost() + uri.getPath() + "?" + query;
    }

    public boolean isAuthor() {
        // A null authorId gives false, because equals(null) is false.
        return AccountManager.isLoggedIn() && AccountManager.getLoginResponse().userId.equals(ensureArticleDetail().authorId);
    }

    public void loadSelectedImages(Intent data) {
        ArrayList<String> imageUrls = (ArrayList<String>) data.getSerializableExtra("select_imgs");
        // Only a single non-empty selection is accepted. The local path becomes the avatar at
        // once, before the upload finishes.
        if (imageUrls != null && imageUrls.size() == 1 && !TextUtils.isEmpty(imageUrls.get(0))) {
            ConversationSpeakerManager.getInstance().setAvatar(imageUrls.get(0));
            uploadSelectedImage(imageUrls.get(0));
        }
    }

    private void uploadSelectedImage(String imageUrl) {
        // Compression and upload run on the io scheduler into a millisecond-named .jpg in the temp
        // directory. ImageUploadObserver gets the result on the main thread.
        Observable.just(imageUrl).map(url ->
                        ImageUtils.compressImageToFile(imageUrl,
                                new File(StorageUtils.getTempDir(context), System.currentTimeMillis() + ".jpg").getAbsolutePath(),
                                1200)).map(
                file -> UploadUtils.uploadImage(context, UploadApi.newRandomId(), file))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ImageUploadObserver(this));
    }

    public void addShareCount(String articleId) {
        AddShareNumReqDTO reqDTO = new AddShareNumReqDTO();
        reqDTO.articleId = articleId;
        // The count request's response is handled by ShareNumObserver on the main thread.
        VapManager.INSTANCE
            .getService(ShareNumApi.class)
            .addShareNum(reqDTO)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ShareNumObserver(this));
    }
}
