/*
 * Fetches a URI's encoded image through the pipeline and decodes it tile by tile on background
 * executors for a listener. start, stop and setUri run on the UI thread and go through updateData,
 * which either releases all data or releases it and fetches again. scheduleDecode turns a tile
 * index and a power-of-two sample size into an image rectangle and queues a TileDecodeTask. The
 * task decodes through the shared BitmapRegionDecoder holder and caches the bitmap under a key
 * that pairs index and sample size. Shared state is guarded by the instance monitor, and tasks
 * drop their results once the URI has changed.
 */
package com.qualator.wdimage.imagelib.widget.region;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.util.SparseArray;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Objects;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.fenvolin.lib.log.TagLogger;
import com.qualator.wdimage.imagelib.ImageCenter;
import com.qualator.wdimage.imagelib.util.GeometryUtil;
import com.qualator.wdimage.imagelib.widget.DecodeExecutors;
import com.qualator.wdimage.imagelib.widget.RefCountedSource;

import java.util.ArrayList;
import java.util.Locale;

/**
 * decode logic
 */
public class RegionDecoder {
    private TagLogger logger = new TagLogger(RegionDecoder.class.getSimpleName());
    private boolean active;
    private RegionDecoderListener listener;
    private final int tileSize;
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    Uri uri;
    /**
     * Keyed by the paired tile/sample key, so a tile already being decoded is not queued again.
     */
    private SparseArray<TileDecodeTask> pendingTasks = new SparseArray<>();
    /**
     * Decoded tile bitmaps keyed by tileIndex(tileIndex, inSampleSize), so each sample size has
     * its own entries.
     */
    private SparseArray<Bitmap> tileCache = new SparseArray<>();
    RefCountedSource<EncodedImage> encodedImageHolder;
    /**
     * Each task acquires this holder before decoding and releases it afterwards, which keeps the
     * count above zero while a decode runs even if releaseData drops this reference.
     */
    RefCountedSource<BitmapRegionDecoder> decoderHolder;
    ArrayList<Runnable> pendingActions = new ArrayList<>();

    public RegionDecoder() {
        // Tile edge in image pixels at sample size 1. At sample size n a tile covers tileSize*n
        // pixels.
        this.tileSize = 500;
    }

    public void setListener(RegionDecoderListener listener) {
        this.listener = listener;
    }

    public int getTileSize() {
        return tileSize;
    }

    @UiThread
    public synchronized void start() {
        checkUiThread();
        if (!active) {
            active = true;
            updateData();
        }
    }

    @UiThread
    public synchronized void stop() {
        checkUiThread();
        if (active){
            active = false;
            updateData();
        }
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    //获取瓦片bitmap
    @UiThread
    public synchronized Bitmap getTile(int tileIndex, int inSampleSize) {
        checkUiThread();
        Bitmap bitmap = null;
        if (isRegionDecodable() && hasEncodedImage()) {
            checkSampleSize(inSampleSize);
            // tileIndex is used here as a pairing of index and sample size. For example, index 3
            // with sample size 2 gives (3+2+1)*(3+2)/2 + 2 = 17.
            bitmap = tileCache.get(tileIndex(tileIndex, inSampleSize));
        }
        return bitmap;
    }

    @UiThread
    public synchronized void scheduleDecode(int tileIndex, int inSampleSize) {
        checkUiThread();
        if (isRegionDecodable() && hasEncodedImage()) {
            checkSampleSize(inSampleSize);
            int key = tileIndex(tileIndex, inSampleSize);
            if (pendingTasks.indexOfKey(key) < 0) {
                if (ImageCenter.getInstance().isDebug())
                    logger.info(String.format(Locale.getDefault(),
                            "addDecode index:%d, inSample:%d uri:%s", tileIndex, inSampleSize, uri));

                // Tiles are counted row-major across the rotated width. For example, width 2300 at
                // sample size 2 gives imgSize 1000 and tilesCount 2299/1000+1 = 3, so index 4 is x
                // 1, y 1, covering (1000,1000)-(2000,2000).
                int imgSize = tileSize * inSampleSize;
                int tilesCount = (getRotatedWidth() - 1) / imgSize + 1;
                int tileX = tileIndex % tilesCount;
                int tileY = tileIndex / tilesCount;
                Rect region = new Rect();
                region.left = tileX * imgSize;
                region.top = tileY * imgSize;
                region.right = region.left + imgSize;
                region.bottom = region.top + imgSize;
                // Maps the rectangle from the rotated, displayed orientation into the stored image
                // orientation the decoder works in. Edges past the image are clamped later by the
                // task.
                GeometryUtil.rotateRect(region, getRotatedWidth(), getRotatedHeight(), getRotation());
                TileDecodeTask task = new TileDecodeTask(uri, key, region, inSampleSize);
                DecodeExecutors.getExecutor().execute(task);
                // Added after execute while the monitor is still held. The task removes its key
                // under the same monitor, so the removal cannot run before this append.
                pendingTasks.append(key, task);
            }
        }
    }

    @UiThread
    public synchronized void setUri(Uri uri) {
        checkUiThread();
        if (!Objects.equal(uri, this.uri)) {
            this.uri = uri;
            updateData();
        }
    }

    public boolean isRegionDecodable() {
        EncodedImage encodedImage = getEncodedImage();
        // A missing image counts as decodable so that a fetch can start. Once loaded, only static
        // formats qualify, and a listener and KitKat or newer are required.
        return listener != null
                && (encodedImage == null || (encodedImage.getImageFormat() != ImageFormat.UNKNOWN
                && encodedImage.getImageFormat() != DefaultImageFormats.GIF
                && encodedImage.getImageFormat() != DefaultImageFormats.WEBP_ANIMATED))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public synchronized boolean hasEncodedImage() {
        return getEncodedImage() != null;
    }

    public int getRotation() {
        EncodedImage encodedImage = getEncodedImage();
        // An unknown rotation angle is treated as 0.
        return (encodedImage == null || encodedImage.getRotationAngle() == EncodedImage.UNKNOWN_ROTATION_ANGLE) ? 0 : encodedImage.getRotationAngle();
    }

    public int getRotatedWidth() {
        EncodedImage encodedImage = getEncodedImage();
        if (encodedImage == null) {
            return 0;
        }
        int rotation = encodedImage.getRotationAngle();
        // Width and height swap for 90 and 270 degrees.
        return rotation == 90 || rotation == 270 ? encodedImage.getHeight() : encodedImage.getWidth();
    }

    public int getRotatedHeight() {
        EncodedImage encodedImage = getEncodedImage();
        if (encodedImage == null) {
            return 0;
        }
        int rotation = encodedImage.getRotationAngle();
        return rotation == 90 || rotation == 270 ? encodedImage.getWidth() : encodedImage.getHeight();
    }

    @UiThread
    public synchronized void releaseUnusedTiles() {
        checkUiThread();
        int size = tileCache.size();
        // iterate backwards so removals do not shift the entries still to visit
        for (int i = size - 1; i >= 0; i--) {
            int key = tileCache.keyAt(i);
            int tileRow = tileRow(key);
            int tileColumn = tileColumn(key);
            // keys are decoded by tileRow and tileColumn, which give back the tile index and
            // sample size. With no listener, every cached tile is released to the pool.
            if (listener == null || listener.shouldReleaseTile(tileRow, tileColumn)) {
                RegionDecodeManager.INSTANCE.release(tileCache.get(key));
                tileCache.remove(key);
            }
        }
    }

    // region private API
    private class TileDecodeTask implements Runnable {
        private Uri uri;
        private Rect region;
        private int tileIndex;
        private int sampleSize;

        public TileDecodeTask(Uri uri, int tileIndex, Rect region, int sampleSize) {
            this.uri = uri;
            this.region = region;
            this.tileIndex = tileIndex;
            this.sampleSize = sampleSize;
        }

        @Override
        public void run() {
            RefCountedSource<BitmapRegionDecoder> holder = null;
            // Under the monitor, the decoder holder is taken only for the current URI with an
            // image loaded, and is dropped again if the decoder is already gone or the listener no
            // longer wants this tile.
            synchronized (RegionDecoder.this) {
                //check at the beginning of task
                if (isCurrentUri() && hasEncodedImage()) {
                    holder = decoderHolder;
                    if (holder != null) {
                        holder.acquire();
                        BitmapRegionDecoder decoder = holder.get();
                        if (decoder == null) {
                            holder.release();
                            holder = null;
                        } else {
                            int row = tileRow(tileIndex);
                            int column = tileColumn(tileIndex);
                            if (listener == null || listener.shouldReleaseTile(row, column)) {
                                holder.release();
                                holder = null;
                            }
                        }
                    }
                }
            }

            if (holder != null) {
                try {
                    // Computes the largest power of two not above sampleSize. checkSampleSize
                    // already enforces powers of two, so this equals sampleSize, for example 4
                    // stays 4.
                    int inSize = 1;
                    int tempSampleSize = sampleSize;
                    while (tempSampleSize > 1) {
                        tempSampleSize >>= 1;
                        inSize <<= 1;
                    }
                    // Clamps the rectangle to the decoder's stored dimensions, so edge tiles come
                    // out smaller.
                    int origWidth = holder.get().getWidth();
                    int origHeight = holder.get().getHeight();
                    region.left = region.left < 0 ? 0 : region.left;
                    region.top = region.top < 0 ? 0 : region.top;
                    region.right = region.right < origWidth ? region.right : origWidth;
                    region.bottom = region.bottom < origHeight ? region.bottom : origHeight;
                    // Output size is the clamped region divided by the sample size. For example, a
                    // 1000x1000 region at 2 gives 500x500, and a 300-wide edge tile gives 150.
                    int width = region.width() / inSize;
                    int height = region.height() / inSize;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The pooled bitmap becomes the decode target, so its size must match the
                    // sampled region.
                    options.inBitmap = RegionDecodeManager.INSTANCE.getBitmap(width, height, getBitmapConfig());
                    options.inSampleSize = inSize;
                    options.inPreferredConfig = bitmapConfig;
                    Bitmap bitmap = holder.get().decodeRegion(region, options);
                    // Re-checked after the unlocked decode, because setUri may have switched
                    // images meanwhile. Results for an old URI are not cached.
                    synchronized (RegionDecoder.this) {
                        if (isCurrentUri()) {
                            onTileDecoded(tileIndex, bitmap);
                        }
                    }
                } catch (Exception e) {
                    // Any decode error is printed, and control still reaches the cleanup below.
                    e.printStackTrace();
                }
            }
            // Runs on every path: the task gives back its decoder reference and frees its pending
            // key.
            synchronized (RegionDecoder.this) {
                if (holder != null) {
                    holder.release();
                }
                pendingTasks.remove(tileIndex);
            }
        }

        private boolean isCurrentUri() {
            return Objects.equal(uri, RegionDecoder.this.uri);
        }
    }

    /**
     * Rejects values below 1 and values that are not powers of two. For example, 6 halves to 3,
     * which is odd and throws, while 8 passes.
     */
    private void checkSampleSize(int inSampleSize) {
        if (inSampleSize < 1) {
            throw new IllegalArgumentException("inSampleSize must large than 1");
        }
        while (inSampleSize > 1) {
            if ((inSampleSize & 1) == 1) {
                throw new IllegalArgumentException("inSampleSize must equal 2^x");
            }
            inSampleSize >>= 1;
        }
    }

    private void checkUiThread() {
        // Compares loopers, so any thread other than the main thread fails.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalArgumentException("function must call in UiThread");
        }
    }

    private synchronized EncodedImage getEncodedImage() {
        // Null when no holder is set or its count has reached zero.
        return encodedImageHolder != null && !encodedImageHolder.isReleased() ? encodedImageHolder.get() : null;
    }

    private synchronized void updateData() {
        if (active) {
            reloadData();
        } else {
            releaseWhenInactive();
        }
    }

    private synchronized void reloadData() {
        // The current data is released first; nothing is fetched if decoding is not possible.
        releaseData();
        if (isRegionDecodable()) {
            fetchImage(uri);
        }
    }

    private synchronized void releaseWhenInactive() {
        releaseData();
    }

    /**
     * Drops this object's references to the image and decoder. Running tasks keep theirs until
     * they finish. Pending keys and cached tiles are forgotten.
     */
    private synchronized void releaseData() {
        if (ImageCenter.getInstance().isDebug()){
            logger.info("releaseData: " + uri);
        }
        if (encodedImageHolder != null) {
            encodedImageHolder.release();
            encodedImageHolder = null;
        }
        if (decoderHolder != null) {
            decoderHolder.release();
            decoderHolder = null;
        }
        pendingTasks.clear();
        tileCache.clear();
    }

    synchronized void onEncodedImage(EncodedImage encodedImage) {
        if (ImageCenter.getInstance().isDebug()){
            logger.info("onGetEncodeImage: " + uri);
        }
        // Forwarded only while active, so a result arriving after stop is not reported.
        if (active && listener != null) {
            listener.onEncodedImage(encodedImage);
        }
    }

    final synchronized void notifyDataChanged() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    private synchronized void onTileDecoded(int index, Bitmap bitmap) {
        // Tiles decoded after stop are not cached or reported.
        if (active) {
            tileCache.put(index, bitmap);
            if (listener != null) {
                listener.onTileReady(tileRow(index), tileColumn(index), bitmap);
            }
        }
    }

    /**
     * Inverts the pairing used by tileIndex: the diagonal d is row+column, and its first key is
     * d(d+1)/2. For example, key 17 has diagonal 5 with start 15, so column 2 and row 3.
     */
    private int tileColumn(int num) {
        int diagonal = diagonalOf(num);
        int startIndex = diagonal * (diagonal + 1) / 2;
        return num - startIndex;
    }

    private int tileRow(int num) {
        int diagonal = diagonalOf(num);
        int column = tileColumn(num);
        return diagonal - column;
    }

    private int tileIndex(int row, int column) {
        return (row + column + 1) * (row + column) / 2 + column;
    }

    private int diagonalOf(int num) {
        // For 17, sqrt(36) gives 6; 7*6 = 42 is at least 36, so the result is 5, the diagonal
        // whose first key, 15, is not above 17.
        int diagonal = (int) Math.sqrt(num * 2 + 2);
        return (diagonal + 1) * diagonal >= (num * 2 + 2) ? diagonal - 1 : diagonal;
    }

    private void fetchImage(Uri uri) {
        if (uri != null) {
            // Clears any earlier data again before the new request, so state from a previous URI
            // cannot mix with the new fetch.
            releaseData();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            ImageRequest imageRequest = ImageRequest.fromUri(uri);
            DataSource<CloseableReference<PooledByteBuffer>> dataSource = imagePipeline.fetchEncodedImage(imageRequest, this);
            RegionDataSubscriber subscriber = new RegionDataSubscriber(this, uri);
            // Callbacks run on the UI thread: immediately when delivered there, or posted to it
            // otherwise.
            dataSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
        }
    }
    // endregion

    public interface RegionDecoderListener {
        @UiThread
        void onEncodedImage(EncodedImage image);

        void onDataChanged();

        /**
         * row and column receive the decoded pair, that is, the tile index and its sample size.
         */
        void onTileReady(int row, int column, Bitmap bitmap);

        boolean shouldReleaseTile(int row, int column);
    }
}
