package com.jalnelix.tuwen.app.widget.jsbridge;

import android.webkit.WebView;

import com.fenvolin.jsbridge.IInject;
import com.fenvolin.jsbridge.JsCallback;
import com.jalnelix.tuwen.router.PageRouter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's JS plugin "luc": previewImage opens the tapped picture ("current") among the page's
 * pictures ("urls") in the image viewer, unless the tap ended a drag of the page
 * (interceptPreviewImage), and answers the page whether the viewer opened ("result").
 */
public class LucilleBridgePlugin implements IInject {
    /**
     * Volatile, so a value written on one thread is seen by the bridge call on another.
     */
    public static volatile boolean interceptPreviewImage;

    public static void previewImage(WebView webView, JSONObject params, JsCallback cb) {
        if (interceptPreviewImage || params == null) {
            answer(cb, false);
            return;
        }
        ArrayList<String> urls = new ArrayList<>();
        JSONArray array = params.optJSONArray("urls");
        // A missing or non-array "urls" gives an empty list; entries that are not strings become
        // their string form.
        for (int i = 0; array != null && i < array.length(); i++) {
            urls.add(array.optString(i));
        }
        answer(cb, PageRouter.openArticlePreview(webView.getContext(), params.optString("current"), urls));
    }

    private static void answer(JsCallback cb, boolean opened) {
        try {
            // Each call answers the page exactly once; a failure while answering is only logged.
            cb.complete(opened, opened ? "" : "image viewer not opened", new JSONObject().put("result", opened));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
