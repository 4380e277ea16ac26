package com.jalnelix.tuwen.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.fenvolin.jsbridge.activity.WDWebViewAction;
import com.fenvolin.jsbridge.activity.WDWebViewActivity;
import com.jalnelix.tuwen.model.response.ToWebViewPageBundle;
import com.jalnelix.tuwen.share.ShareLauncher;

/**
 * The app's web page: opens the url of the ToWebViewPageBundle passed as "webview_param", or the
 * http(s) link it was started with, and shares the page with the bundle's title, description and
 * cover.
 */
public class WebViewActivity extends WDWebViewActivity {

    /**
     * The container reads "url", "title" and "method" from the extras, so they are filled in from
     * the bundle or the link before it does. A link or a bundle carries no post data: its page is
     * fetched as a link is, with a GET.
     */
    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        // An explicit "url" extra wins. Once "url" is filled in, later calls return the intent
        // unchanged.
        if (intent != null && !intent.hasExtra("url")) {
            ToWebViewPageBundle page = getPage(intent);
            // With a bundle, its url is used even if it is empty; the intent's data link is read
            // only when there is no bundle.
            String url = page != null ? page.url : intent.getDataString();
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("url", url);
            }
            if (page != null && page.extraInfo != null && !TextUtils.isEmpty(page.extraInfo.title)) {
                intent.putExtra("title", page.extraInfo.title);
            }
            // A method already given by the caller is kept.
            if (!intent.hasExtra("method")) {
                intent.putExtra("method", "get");
            }
        }
        return intent;
    }

    private static ToWebViewPageBundle getPage(Intent intent) {
        // Anything else under "webview_param", or nothing at all, counts as no bundle.
        Object page = intent.getSerializableExtra("webview_param");
        return page instanceof ToWebViewPageBundle ? (ToWebViewPageBundle) page : null;
    }

    /**
     * Touches on the toolbar's refresh and more buttons are left to their click handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    protected boolean shouldUseNativeToolbar() {
        return true;
    }

    @Override
    protected WDWebViewAction.OnShareListener createShareListener() {
        return params -> {
            ToWebViewPageBundle page = getPage(getIntent());
            // Without extra info an empty ExtraInfo is used, so the title falls back to the
            // activity title.
            ToWebViewPageBundle.ExtraInfo info = page != null && page.extraInfo != null ? page.extraInfo
                    : new ToWebViewPageBundle.ExtraInfo();
            // The shared link is the "url" extra the page was opened with.
            ShareLauncher.Builder.create(this)
                    .setTitle(TextUtils.isEmpty(info.title) ? getTitle().toString() : info.title)
                    .setDescription(info.desc)
                    .setImageUrl(info.coverImgUrl)
                    .setLinkUrl(getIntent().getStringExtra("url"))
                    .setStyle(3)
                    .build()
                    .share();
        };
    }

    @Override
    protected WDWebViewAction.OnWXPayHandler createWxPayHandler() {
        return null;
    }

    @Override
    protected WDWebViewAction.OnDownLoadListener createDownloadListener() {
        return null;
    }

    @Override
    protected WDWebViewAction.OnOuterChainJumpAction createOuterChainJumpAction() {
        return null;
    }
}
