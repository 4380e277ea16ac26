/*
 * Handles the value returned by the in-page template change that
 * DetailWebViewManager.changeTemplate runs with evaluateJavascript, reading it as JSON for
 * ChangeTemplateResponse.
 */
package com.jalnelix.tuwen.article.detail.manager;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.tuwen.article.detail.model.response.ChangeTemplateResponse;

class TemplateChangeCallback implements ValueCallback {
    final DetailWebViewManager manager;
    final int position;

    TemplateChangeCallback(DetailWebViewManager manager, int position) {
        this.manager = manager;
        this.position = position;
    }

    @Override
    public void onReceiveValue(Object obj) {
        parseTemplateResponse((String) obj);
    }

    /**
     * A status code other than 0 reloads the article for the stored position through
     * loadArticleUrl, and code 0 does nothing. A parse failure or a missing status is caught and
     * printed.
     */
    public void parseTemplateResponse(String json) {
        try {
            if (JSONObject.parseObject(json, ChangeTemplateResponse.class).status.code != 0) {
                this.manager.loadArticleUrl(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
