/*
 * Screen that reads the URL from the data of its launching or new intent. It keeps the parsed
 * parameters and fragment path for subclasses and copies any spm parameter into the intent extras.
 */
package com.fenvolin.compat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.fenvolin.util.UrlUtils;

/**
 * 通过 SCHEMA 打开的界面
 */
public class UrlBaseActivity extends BaseActivity {

    /**
     * Both stay null until an intent with a non-empty data URL arrives; a later intent without
     * data keeps the previous values.
     */
    protected ArrayMap<String, String> params;
    protected String fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        String url = extractUrl(intent);
        if (!TextUtils.isEmpty(url)) {
            params = UrlUtils.getParams(url);
            fragment = UrlUtils.getFragmentPath(url);
            sendCancelBroadcast();
        }
    }

    // copies the "spm" url parameter into the current intent's extras
    private void sendCancelBroadcast(){
        if (params == null || !params.containsKey("spm")){
            return;
        }
        try
        {
            String  spm = params.get("spm");
            if(!TextUtils.isEmpty(spm)){
                Intent intent = getIntent();
                if(intent!=null){
                    intent.putExtra("spm",spm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayMap<String, String> getUrlParams() {
        return params;
    }

    /**
     * Returns the intent's data URI as text, or null for a null intent or one without data. The
     * method is protected, so subclasses can change where the URL comes from.
     */
    protected String extractUrl(Intent intent) {
        String url = null;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                url = uri.toString();
            }
        }
        return url;
    }
}
