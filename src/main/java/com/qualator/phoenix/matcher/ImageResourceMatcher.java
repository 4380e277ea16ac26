/*
 * Serves image requests from ImageStreamLoader's stream rather than the network. It intercepts
 * only while the imageConfig flag is on and the URL path ends with a listed image extension; a
 * null or unreadable stream returns null, letting the WebView load normally.
 */
package com.qualator.phoenix.matcher;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.qualator.phoenix.update.WebAppUpdateManager;
import com.qualator.wdimage.imagelib.util.ImageStreamLoader;

import java.io.InputStream;
import java.util.regex.Pattern;

public class ImageResourceMatcher extends MimeTypeMatcher {
    private static final Pattern imagePattern = Pattern.compile(".+(\\.jpeg|\\.jpg|\\.gif|\\.bmp|\\.png|\\.webp)$");

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String resourceUrl, WebResourceRequest request) {
        WebResourceResponse resourceResponse = null;
        if(!isImageUrl(resourceUrl) || !WebAppUpdateManager.getWebViewEnabled()){
            return resourceResponse;
        }

        InputStream stream = ImageStreamLoader.openStream(Uri.parse(resourceUrl));
        if(stream != null){
            try {
                // 流已被回收时会抛出异常
                stream.available();
                resourceResponse = new WebResourceResponse("imgae/*", "utf-8", stream);
            } catch (Exception e) {
                Log.e("ImageResourceMatcher", "InputStream is collected already");
            }
        }
        return resourceResponse;
    }

    private boolean isImageUrl(String url) {
        String path = getUriPath(url);
        // Null or empty paths, including URLs that fail to parse, count as non-image.
        return !TextUtils.isEmpty(path)
                ? imagePattern.matcher(path.toLowerCase()).find()
                : false;
    }

    private String getUriPath(String resourceUrl) {
        try {
            if (!TextUtils.isEmpty(resourceUrl)) {
                Uri uri = Uri.parse(resourceUrl);
                return uri.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
