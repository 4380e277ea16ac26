/*
 * Template for fetchers that draw into a view. fetch does nothing for a request without a view.
 * Otherwise it normalizes the URI. A network URI is rewritten through ImageUrl.formatUrl, and the
 * pair is recorded in ImageCenter's urlMap. The resulting URI goes to the subclass's fetchInto.
 */
package com.qualator.wdimage.imagelib.fetch;

import android.net.Uri;

import com.facebook.common.util.UriUtil;
import com.qualator.wdimage.imagelib.ImageCenter;
import com.qualator.wdimage.imagelib.util.ImageEventReporter;
import com.qualator.wdimage.imagelib.util.ImageLog;
import com.qualator.wdimage.imagelib.util.ImageUrl;

public abstract class BaseFetcher implements Fetcher {

    @Override
    public void fetch(FetchRequest request) {
        if (request.getView() != null) {
            Uri uri = ImageEventReporter.normalizeUri(request.getUri());
            // A URI without a scheme skips both rewriting and logging and reaches fetchInto
            // unchanged.
            if (UriUtil.getSchemeOrNull(uri) != null) {
                if (UriUtil.isNetworkUri(uri)) {
                    ImgUrlFormat imgSpec = request.getSize();
                    String fullUrlStr = ImageUrl.formatUrl(request.getView(), uri, imgSpec);
                    String originalUrlStr = uri.toString();
                    ImageLog.info("FetchForUri", "old url:" + uri + " |new url:" + fullUrlStr);
                    // Records formatted URL to original, so the original can be looked up from the
                    // URL actually requested.
                    ImageCenter.getInstance().getUrlMap().put(fullUrlStr, originalUrlStr);
                    uri = Uri.parse(fullUrlStr);
                }
                ImageLog.info("FetchForUri", "url:" + uri);
            }
            fetchInto(request, uri);
        }
    }

    protected abstract void fetchInto(FetchRequest request, Uri uri);
}
