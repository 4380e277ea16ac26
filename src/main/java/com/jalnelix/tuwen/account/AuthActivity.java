/*
 * Dialog-style screen asking the user to bind, which opens a web page at a URL taken from the
 * launch intent. onCreate sets the layout, reads the URL, finds the two buttons and attaches
 * listeners, in that order because findViewById needs the content view to be set. Bind opens the
 * web view titled "实名认证" with sharing off and then closes; cancel only closes.
 */
package com.jalnelix.tuwen.account;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.model.response.ToWebViewPageBundle;
import com.jalnelix.tuwen.router.PageRouter;

public class AuthActivity extends Activity implements View.OnClickListener {

    private TextView cancelButton;
    private TextView bindButton;
    private String url;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        readUrl();
        findViews();
        bindClickListeners();
    }

    /**
     * The "url" string extra wins; otherwise the "url" parameter of the intent data's encoded
     * query is used, and if several match, the last one wins.
     */
    private void readUrl() {
        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            try {
                // Missing intent data or a missing query throws here and is caught, leaving url
                // empty or null.
                String query = getIntent().getData().getEncodedQuery();
                String[] querys = query.split("&");
                for (String pair : querys) {
                    String[] item = pair.split("=");
                    if ("url".equals(item[0])) {
                        // Takes everything after the first '=', so values keep any inner '='
                        // signs: the pair "url=a%3Db=c" gives "a=b=c".
                        url = Uri.decode(pair.substring(pair.indexOf('=') + 1));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setContentLayout() {
        setContentView(R.layout.dialog_auth_bind);
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    private void findViews() {
        cancelButton = (TextView)findViewById(R.id.cancel);
        bindButton = (TextView)findViewById(R.id.bind);
    }



    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel: {
                cancel();
                break;
            }
            case R.id.bind: {
                bind();
                break;
            }
            default:
                break;
        }
    }

    private void bind() {
        ToWebViewPageBundle bundle = new ToWebViewPageBundle();
        bundle.url = url;
        bundle.extraInfo = new ToWebViewPageBundle.ExtraInfo();
        bundle.extraInfo.title = "实名认证";
        bundle.extraInfo.needShare = false;
        PageRouter.openWebView(this, bundle);
        finish();
    }

    private void cancel() {
        finish();
    }
}
