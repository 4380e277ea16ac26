/*
 * Opens an image as an InputStream through Fresco's encoded-image pipeline, so that raw bytes are
 * served from, and stored in, Fresco's caches. The URI is first normalized. If URL formatting is
 * enabled and the host is a CDN host, it is rewritten through ImageUrlBuilder. The mapping from
 * the requested URL to the caller's URL is then stored for ImageCacheStatsLogger, and the
 * DataSource is wrapped in a DataSourceInputStream. Null is returned when no scheme is present or
 * the stream cannot be created.
 */
package com.qualator.wdimage.imagelib.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualator.wdimage.imagelib.ImageCenter;
import com.qualator.wdimage.imagelib.widget.datasource.DataSourceInputStream;

import java.io.InputStream;

public class ImageStreamLoader {

    /**
     * 获取图片的二进制流，失败时返回 null
     */
    public static InputStream openStream(Uri url) {
        // Scheme-relative "//" URIs get https so fromUri can parse them. The scheme check below
        // uses the normalized URI.
        Uri originalUri = ImageEventReporter.normalizeUri(url);
        // URIs that still have no scheme after normalization, such as relative paths, skip loading
        // and return null.
        if (UriUtil.getSchemeOrNull(originalUri) != null) {
            String achieveUrl = originalUri.toString();
            // A null builder (a URL with parameters outside allowedParams) or an empty build
            // result leaves achieveUrl as the normalized URL.
            if (ImageCenter.getInstance().isUrlFormatEnabled() && ImageUrl.isCdnHost(originalUri)) {
                ImageUrlBuilder builder = ImageUrlBuilder.fromUri(originalUri);
                if (builder != null && !TextUtils.isEmpty(builder.build())) {
                    achieveUrl = builder.build();
                }
            }
            // Keyed by the URL actually requested; the value is the caller's URL before
            // normalization. Cache-hit reports read this back.
            ImageCenter.getInstance().getUrlMap().put(achieveUrl, url.toString());
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(achieveUrl))
                    .build();
            DataSource<CloseableReference<PooledByteBuffer>> encodeDataSource = Fresco.getImagePipeline().fetchEncodedImage
                    (request, null);
            try {
                return new DataSourceInputStream(encodeDataSource);
            } catch (Throwable t) {
                ImageLog.error("LoadImgUtils", url.toString() + "拦截失败并返回null");
                t.printStackTrace();
                // The DataSource is closed when no stream could wrap it, so the fetch and its
                // pooled buffers are released instead of staying open with no owner.
                encodeDataSource.close();
                ImageLog.error("LoadImgUtils", url.toString() + "拦截失败并返回null");
            }
        }
        return null;
    }

}
