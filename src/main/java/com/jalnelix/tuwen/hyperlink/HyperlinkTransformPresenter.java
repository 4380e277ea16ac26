/*
 * Presenter for the link screen. It sends a link to the resolve service and maps the response's
 * linkType onto the view's card methods. It also reads an http(s) URL from the clipboard, shortens
 * text for display, compresses and uploads a cover image, and files an automatic feedback entry
 * for a link that failed to parse. Resolve results arrive later through ResolveLinkCallback, which
 * holds this presenter and reaches the view via getView().
 */
package com.jalnelix.tuwen.hyperlink;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalnelix.android.feedback.vap.model.CreateFeedbackRequest;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.hyperlink.service.LinkApi;
import com.jalnelix.tuwen.hyperlink.service.ReqResolveLink;
import com.jalnelix.tuwen.hyperlink.service.RespResolveLink;
import com.jalnelix.tuwen.mvp.MvpPresenter;
import com.jalnelix.tuwen.utils.ImageUtils;
import com.jalnelix.tuwen.utils.StorageUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.UriHelper;
import com.jalnelix.android.feedback.vap.FeedbackApi;
import com.jalnelix.tuwen.vap.widget.VapManager;
import com.qualator.network.vap.core.VapCore;
import com.qualator.upload.api.UploadApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HyperlinkTransformPresenter extends MvpPresenter<HyperLinkView> {
    /**
     * Used for the clipboard service, toasts and the temp directory; the upload uses the
     * application instance instead.
     */
    Context context;

    public HyperlinkTransformPresenter(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    protected Class<HyperLinkView> getViewClass() {
        return HyperLinkView.class;
    }

    /**
     * Calls showRetry on the view before the request is sent. The auto-parse flag is not sent to
     * the server; it travels in the callback and decides how showResolveResult ends.
     */
    protected void requestResolve(String linkUrl, boolean isAutoParse) {
        getView().showRetry();
        LinkApi service = VapManager.INSTANCE.getService(LinkApi.class);
        ReqResolveLink r = new ReqResolveLink();
        r.setLinkUrl(linkUrl);
        service.resolveLink(r, new ResolveLinkCallback(this, isAutoParse));
    }

    /**
     * On success this receives a response and an empty message; on error it receives a null
     * response and the status description. Every path calls showLinkInfo, showEmptyState and
     * finishPage. A non-negative linkType then picks a card, while a negative type or a null
     * response raises a toast.
     */
    final void showResolveResult(RespResolveLink link, boolean isAutoParse, String errorMessage) {
        this.getView().showLinkInfo();
        if (link != null) {
            RespResolveLink.HyperLinkProductItem productItem = link.item;
            RespResolveLink.HyperLinkVideoItem videoItem = link.video;
            RespResolveLink.HyperLinkAudioInfo audioInfo = link.audioInfo;
            RespResolveLink.HyperLinkArticleInfo articleInfo = link.linkArticleInfo;
            if (link.linkType >= 0) {
                this.getView().showEmptyState();
                this.getView().finishPage();
                // Types 0 to 4 select the link text, product, video, audio and article displays.
                // Any other non-negative type falls back to the link text, as 0 does, and every
                // call passes true.
                switch (link.linkType) {
                    case 0:
                        this.getView().setLinkText(link.linkUrl, true);
                        break;
                    case 1:
                        this.getView().showProductLink(link.linkUrl, productItem, true);
                        break;
                    case 2:
                        this.getView().showVideoLink(link.linkUrl, videoItem, true);
                        break;
                    case 3:
                        this.getView().showAudioLink(link.linkUrl, audioInfo, true);
                        break;
                    case 4:
                        this.getView().showArticleLink(link.linkUrl, articleInfo, true);
                        break;
                    default:
                        this.getView().setLinkText(link.linkUrl, true);
                        break;
                }
            } else {
                this.getView().showEmptyState();
                this.getView().finishPage();
                ToastUtils.showToast(this.context, "您的链接为非法链接，请重新输入");
            }
        } else {
            this.getView().showEmptyState();
            this.getView().finishPage();
            // Uses the server's description when it is present; otherwise it shows the same fixed
            // message as a negative linkType.
            ToastUtils.showToast(this.context, TextUtils.isEmpty(errorMessage) ? "您的链接为非法链接，请重新输入" : errorMessage);
        }
        // With auto-parse, the view gets an error code: the linkType, or -1 for a null response,
        // so linkType 2 gives showErrorCode(2). Without it, loading is set to true on failure and
        // false on success.
        if (isAutoParse) {
            this.getView().showErrorCode(link == null ? -1 : link.linkType);
        } else if (link == null || link.linkType < 0) {
            this.getView().setLoading(true);
        } else {
            this.getView().setLoading(false);
        }
    }

    /**
     * Shows the intro text as a toast only when the response and its info are both non-empty.
     */
    protected void loadIntro() {
        VapManager.INSTANCE.getService(LinkApi.class).fetchLinkIntro().subscribe(introduction -> {
            if (introduction != null && !TextUtils.isEmpty(introduction.info)) {
                HyperlinkTransformPresenter.this.getView().showToast(introduction.info);
            }
        });
    }


    protected String readClipboardUrl() {
        String url;
        ClipboardManager manager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!manager.hasPrimaryClip()) {
            url = "";
        } else {
            CharSequence urlChar = manager.getPrimaryClip().getItemAt(0).getText();
            if (TextUtils.isEmpty(urlChar)) {
                url = "";
            } else {
                url = urlChar.toString();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "";
                }
            }
        }
        return url;
    }

    /**
     * Null or empty text gives an empty string. Text longer than limit keeps its first limit
     * characters and gets "..." added, so a 20-character URL with limit 15 becomes 18 characters.
     */
    protected String truncate(String text, int limit) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (text.length() > limit) {
            return text.substring(0, limit) + "...";
        }
        return text;
    }

    /**
     * Returns null for a null uri or when no temp directory is found. The suffix is the text after
     * the last dot of the uri's file name; a name without a dot yields the whole name, and any
     * exception falls back to png.
     */
    String uploadCoverImage(String uri) {
        String remoteUrl = null;
        if (uri == null) {
            return remoteUrl;
        }
        String suffix;
        try {
            String tempName = new File(Uri.parse(uri).getPath()).getName();
            suffix = tempName.substring(tempName.lastIndexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
            suffix = "png";
        }
        String path = StorageUtils.getTempDir(this.context);
        if (path == null) {
            return remoteUrl;
        }
        // The compressed copy goes to a new random file name in the temp directory, written as a
        // file Uri string.
        String dest = UriHelper.toFileUri(new File(path, UUID.randomUUID() + "." + suffix).getAbsolutePath()).toString();
        try {
            final int maxWidth = 1200;
            // allow the compressed image a twelfth of the heap
            float maxMem = Runtime.getRuntime().maxMemory();
            // Compression is given a width limit of 1200; with a 256 MB heap the memory cap works
            // out to about 21.3 MB.
            File outputFile = ImageUtils.compressImageToFile(uri, dest, new ImagePostprocessor(this), maxWidth, maxMem / 12.0F);
            if (outputFile == null) {
                return remoteUrl;
            }
            if (!outputFile.exists()) {
                return remoteUrl;
            }
        } catch (Exception e) {
            // A compression exception is only printed, and the method goes on to upload from the
            // path in dest.
            e.printStackTrace();
        }
        Uri destUri = Uri.parse(!TextUtils.isEmpty(dest) ? dest : uri);
        List<String> urls = new ArrayList<>();
        String uploadId = UploadApi.newRandomId();
        UploadApi.uploadImage(TuWenApp.getInstance(), uploadId, new File(destUri.getPath()), new UploadCallback(this, urls), new UploadTaskListener(this));
        // A remote URL is returned only if the list holds exactly one entry when uploadImage
        // returns; UploadCallback adds that entry on success.
        if (urls.size() == 1) {
            remoteUrl = urls.get(0);
        }
        return remoteUrl;
    }


    /**
     * Files feedback with replyId 0 and content made of a fixed prefix followed by the URL;
     * FeedbackSubmitCallback receives the result.
     */
    public void reportParseError(String linkUrl) {
        FeedbackApi feedbackApi = VapCore.getInstance().createService(FeedbackApi.class);
        CreateFeedbackRequest request = new CreateFeedbackRequest();
        request.replyId = 0L;
        request.content = "[url解析错误自动反馈]url为:" + linkUrl;
        feedbackApi.createFeedback(request, new FeedbackSubmitCallback(this));
    }

}
