/*
 * Takes the encoded bytes of an image fetched by the image pipeline, parses only its metadata, and
 * copies the format, width and height onto an image item. The item is locked while it is checked
 * and written. The values are dropped if the item's URI no longer matches the one this subscriber
 * was created for. Any exception while parsing is swallowed, and failures of the data source are
 * ignored.
 */
package com.jalnelix.tuwen.article.edit.plugin.img;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.EncodedImage;
import com.jalnelix.tuwen.utils.ObjectUtils;

class ImageSizeSubscriber extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {
    final ImageItem item;
    final String uri;

    ImageSizeSubscriber(ImageItem item, String uri) {
        this.item = item;
        this.uri = uri;
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
        EncodedImage image = null;
        try {
            // Intermediate results are skipped, so only a finished source with a non-null
            // reference is parsed.
            if (dataSource.isFinished() && ref != null) {
                image = new EncodedImage(ref);
                image.parseMetaData();
                synchronized (item) {
                    // Only apply the size if the item still shows the same image
                    if (ObjectUtils.equalsSafe(uri, item.getUri())) {
                        item.imageFormat = image.getImageFormat();
                        item.width = image.getWidth();
                        item.height = image.getHeight();
                    }
                }
            }
        } catch (Exception e) {
            // Reading the metadata is best-effort
        } finally {
            // The encoded image and the buffer reference are both closed on every path, including
            // after an exception.
            if (image != null) {
                image.close();
            }
            CloseableReference.closeSafely(ref);
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {}
}
