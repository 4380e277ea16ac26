/*
 * Shows a URL from the launching intent in a WebView under a themed toolbar whose title depends on
 * the isRisky extra. onCreate finds the views, configures the WebView, applies toolbar theme
 * colours and status-bar padding, and only then loads the URL and binds the back button. The back
 * button closes the activity, and the screen is locked to portrait on every resume.
 */
package com.jalnelix.login.ui.activity;

import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.login.LoginManager;
import com.jalnelix.login.theme.ThemeConfig;
import com.jalnelix.login.ui.R;

import java.util.HashMap;
import java.util.List;

/**
 * 登录Webview 加载登录Webview
 */
public class WdLoginWebViewActivity extends WdLoginBaseActivity implements View.OnClickListener {

    private WebView webView;
    private RelativeLayout toolBarContainer;
    private TextView toolBarTitle;
    private ImageView toolBarBack;

    /**
     * The anonymous override calls handler.cancel(), so any page that reports an SSL error is not
     * loaded, whatever the base class does.
     */
    private WebViewClient webViewClient = new SslAcceptingWebViewClient(this) {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vd_login_activity_service);
        initViews();
        // WebView settings and the client must be in place before sendCancelBroadcast calls
        // loadUrl; otherwise the first page would load with default settings.
        sendSureBroadcast();
        applyToolBarStyles();
        if (LoginManager.getInstance().isReady()) {
            applyStatusBarLayout();
            fixStatusBarPadding(findViewById(R.id.tool_bar));
        }
        sendCancelBroadcast();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume, so portrait is restored even if another component changed the
        // requested orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void bindListeners() {
        toolBarBack.setOnClickListener(this);
    }

    private void applyToolBarStyles() {
        // Same rules as the toolbar theming in SelectCountryActivity: the "toolbar" key must
        // exist, and each entry applies only its first matching key among backgroundColor,
        // textColor and background.
        List<HashMap<String, Integer>> toolbar = ThemeConfig.themes.get("toolbar");

        int toolbarCount = ThemeConfig.themes.get("toolbar").size();
        if (toolbarCount > 0) {
            for (int i = 0; i < toolbarCount; i++) {
                if (toolbar.get(i).containsKey("backgroundColor")) {
                    findViewById(R.id.tool_bar).setBackgroundColor(getResources().getColor(toolbar.get(i).get("backgroundColor")));
                    toolBarBack.setBackgroundColor(getResources().getColor(toolbar.get(i).get("backgroundColor")));
                } else if (toolbar.get(i).containsKey("textColor")) {
                    toolBarTitle.setTextColor(toolbar.get(i).get("textColor"));
                } else if (toolbar.get(i).containsKey("background")) {
                    findViewById(R.id.tool_bar).setBackgroundDrawable(getResources().getDrawable(toolbar.get(i).get("background")));
                }
            }
        }
    }

    private void sendCancelBroadcast() {
        // The URL comes only from the "url" string extra; no other source is checked.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    private void sendSureBroadcast() {
        WebSettings settings = webView.getSettings();
        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        // Zoom is allowed by gesture, but the on-screen zoom buttons stay off.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Wide viewport together with overview mode makes pages that declare a wider layout start
        // zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(webViewClient);

    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        toolBarContainer = (RelativeLayout) findViewById(R.id.tool_bar_title_container);
        toolBarTitle = (TextView) findViewById(R.id.tool_bar_title);
        toolBarBack = (ImageView) findViewById(R.id.tool_bar_back);
        // isRisky defaults to false, so an intent without it gets the user-agreement title.
        boolean risk = getIntent().getBooleanExtra("isRisky", false);
        if (risk) {
            toolBarTitle.setText("风控中心");
        } else {
            toolBarTitle.setText("用户服务协议");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tool_bar_back) {
            finish();
        }
    }

}
