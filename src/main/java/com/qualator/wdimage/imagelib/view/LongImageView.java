/*
 * Shows very tall images as a base drawee image from WdImageView, with square tiles decoded from a
 * BitmapRegionDecoder drawn on top in onDraw. A URI set before layout waits in pendingUri until
 * onLayout knows the width. While attached, the encoded image is fetched through Fresco, and
 * setSources installs the encoded image and its region decoder. drawTiles maps the visible rect to
 * tile keys, draws cached tiles, queues DecodeTasks for missing ones and evicts distant tiles.
 * Decode threads share sources, tileCache and uri with the UI thread under the view's monitor, and
 * each decode acquires both sources before leaving the lock.
 */
package com.qualator.wdimage.imagelib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewTreeObserver;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Objects;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualator.wdimage.imagelib.util.ImageLog;
import com.qualator.wdimage.imagelib.widget.RefCountedSource;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 支持长图加载的ImageView
 */
public class LongImageView extends WdImageView {
    /**
     * Width-to-height ratio at or below which tiling is used: a 1000x8000 image (0.125) is tiled,
     * and a 1000x3000 one (0.33) is not.
     */
    public final float scaleThreshold = .28f;
    RefCountedSource<EncodedImage> imageSource;
    Uri uri;
    private RefCountedSource<BitmapRegionDecoder> regionSource;
    /**
     * URI held until layout gives the view a width; uri and pendingUri are set together by
     * setUris, so at most one of them is non-null.
     */
    private Uri pendingUri;
    /**
     * Upper bound on the width of the encoded fetch; zero or negative means the view width alone
     * is used.
     */
    private int maxDecodeWidth;
    private LongImageView.OnImageLoadedListener listener;
    /**
     * Number of tiles kept cached beyond each end of the visible range before drawTiles evicts
     * them.
     */
    private int preloadRange = 1;
    private int maxWidth;
    private int maxHeight;
    /**
     * Tracks window attachment; refresh reads it to choose between fetching and cleaning up.
     */
    private boolean attached = false;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * With an unbounded queue, ThreadPoolExecutor adds threads beyond the core size only when the
     * queue is full, so tile decodes run one at a time in submission order.
     */
    private ThreadPoolExecutor executor = new DecodeExecutor(this, 1, 4, 5000, TimeUnit.MILLISECONDS, taskQueue);
    /**
     * Maps tile index to decoded bitmap; a visible tile not yet decoded is held as a null entry,
     * which drawTiles uses to find what to load.
     */
    private SparseArray<Bitmap> tileCache = new SparseArray<>();
    private boolean autoLoad = true;
    /**
     * Keys of tasks queued or running, kept by DecodeExecutor so loadTile skips keys already in
     * flight.
     */
    SparseArray<Runnable> pendingTasks = new SparseArray<>();
    private Rect visibleRect = new Rect();
    /**
     * Reused for each tile drawn instead of being allocated per draw.
     */
    Matrix tileMatrix = new Matrix();

    public LongImageView(Context context) {
        super(context);
        init();
    }

    public LongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LongImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        // Set before refresh, so refresh fetches instead of cleaning up.
        attached = true;
        super.onAttachedToWindow();
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
        // With attached now false, refresh removes the pre-draw listener and releases all sources
        // and tiles.
        refresh();
    }

    public void setListener(OnImageLoadedListener listener) {
        this.listener = listener;
    }

    public synchronized void setImageUri(Uri uri) {
        setImageUriWithSize(uri, 0, 0, 0);
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
        // The listener changes only while attached; otherwise fetchFullImage installs it on the
        // next attach when a URI is set and autoLoad is on.
        if (autoLoad && preDrawListener == null && attached) {
            preDrawListener = new PreDrawListener();
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        } else if (!autoLoad && preDrawListener != null && attached) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            preDrawListener = null;
        }
    }

    public synchronized void setImageUriWithSize(Uri uri, int maxWidth, int maxHeight, int maxDecodeWidth) {
        // Setting the same URI again does nothing, so tiles and sources survive repeated binds.
        if (!Objects.equal(uri, this.uri)) {
            releaseSources();
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.maxDecodeWidth = maxDecodeWidth;
            // Before layout the width is unknown, so the URI is parked as pending and the base
            // image is cleared; onLayout promotes it later.
            if (getWidth() == 0 || getHeight() == 0) {
                setUris(null, uri);
                loadClamped(null, 0, 0);
            } else {
                setUris(uri, null);
                // The base image is requested at the view's width with unbounded height, and
                // loadClamped then caps both.
                loadClamped(uri, getWidth(), Integer.MAX_VALUE);
            }
            // Attached views start the encoded fetch here; detached ones release their sources
            // again.
            refresh();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Promotes a URI set before layout; the width check keeps it parked through zero-width
        // passes.
        if (pendingUri != null && getWidth() > 0) {
            setUris(pendingUri, null);
            loadClamped(uri, getWidth(), Integer.MAX_VALUE);
            refresh();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Tiles are painted after the drawee, so they cover the base image wherever they are
        // decoded.
        super.onDraw(canvas);
        drawTiles(canvas);
    }

    private void init() {
        // Turns off WdImageView's view-sized loading, so base requests start at once with the
        // clamped size instead of waiting for layout.
        setResizeLoad(false);
    }

    void notifyImageLoaded() {
        EncodedImage imageSource = getEncodedImage();
        if (listener != null && imageSource != null) {
            listener.onImageLoaded(this, imageSource);
        }
        // Invalidating lets onDraw rerun drawTiles against whatever sources are now installed.
        postInvalidate();
    }

    // 放缓存
    private void putTile(int key, Bitmap bitmap) {
        // Called from a decode thread while it holds the view's monitor; postInvalidate may be
        // used off the UI thread and schedules the redraw that paints the new tile.
        ImageLog.info("put :" + key);
        cacheTile(key, bitmap);
        postInvalidate();
    }

    /**
     * LongImageView的核心方法，用于绘制分片加载图片的主要逻辑
     *
     * @param canvas 画布
     */
    private synchronized void drawTiles(Canvas canvas) {
        // isRectVisible also fills visibleRect in scaled-image coordinates for the steps below;
        // leaving tiling mode or scrolling out of sight drops queued work and every cached tile.
        if (isTilingNotNeeded() || !isRectVisible(visibleRect)) {
            taskQueue.clear();
            pendingTasks.clear();
            tileCache.clear();
            return;
        }
        EncodedImage imageSource = getEncodedImage();
        // Tiles are squares one view width tall, measured in the image as scaled to the view's
        // width.
        int size = getWidth();
        int top = visibleRect.top;
        int bottom = visibleRect.bottom;
        // For a 1000x8000 image in a 500x1000 view, the scaled height is 4000 and yOff is
        // (4000-1000)/2 = 1500, which is how far the centred image starts above the view.
        int yOff = (imageSource.getHeight() * getWidth() / imageSource.getWidth() - getHeight()) / 2;
        if (yOff < 0) {
            yOff = 0;
        }
        // Continuing the example, visibleRect spans 1500..2500, so startKey is 3 and the walk
        // covers keys 3, 4 and 5, whose tops are 1500, 2000 and 2500.
        int startKey = top / size;
        int key = startKey;
        int location = startKey * size;
        int locationMax = location + size;
        // The check locationMax > location stops the walk if the int sum overflows.
        while (locationMax >= top && location <= bottom && locationMax > location) {
            // With a null canvas, as from the pre-draw listener, nothing is drawn, but the visible
            // keys are still recorded and decodes are still scheduled.
            Bitmap b = tileCache.get(key);
            // 绘制缓存bitmap
            if (b != null && canvas != null) {
                tileMatrix.reset();
                // Scales the tile bitmap to the view width, then moves it from scaled-image
                // coordinates back into view coordinates by subtracting yOff.
                tileMatrix.postScale(getWidth() * 1.f / b.getWidth(), getWidth() * 1.f / b.getWidth());
                tileMatrix.postTranslate(0, location - yOff);
                canvas.drawBitmap(b, tileMatrix, null);
            }
            tileCache.put(key++, b); // 未缓存的分片以null占位
            location += size;
            locationMax += size;
        }
        // These are positions in the SparseArray, which is sorted by key, so positions below
        // tileCacheKeyBegin hold tiles above the visible range and positions past itEnd hold tiles
        // below it.
        int tileCacheKeyBegin = tileCache.indexOfKey(startKey);
        int freeCount = 0;
        int tileCacheKeyEnd = key - 1;
        int itEnd = tileCache.indexOfKey(tileCacheKeyEnd);
        int cacheSize = tileCache.size();
        // freeCount scans positions outside the visible block for bitmaps to recycle, starting at
        // position 0, or just past the block when nothing lies above it.
        if (tileCacheKeyBegin == 0) {
            freeCount = itEnd + 1;
        }
        // 可见范围内缺失的分片，优先复用范围外的bitmap进行解码
        int i = tileCacheKeyBegin;
        while (i <= itEnd) {
            if (tileCache.valueAt(i) == null) {
                // Once every outside position is used up, the tile is decoded into a fresh bitmap.
                if (freeCount == cacheSize) {
                    loadTile(tileCache.keyAt(i), null);
                    i++;
                    continue;
                }
                // A spare bitmap is handed to the decode and its slot is nulled so it is not given
                // out twice; i advances only then, so an empty slot just moves the scan on.
                if (tileCache.valueAt(freeCount) != null) {
                    loadTile(tileCache.keyAt(i), tileCache.valueAt(freeCount));
                    tileCache.setValueAt(freeCount, null);
                    i++;
                }
                freeCount++;
                // Jumps over the visible block, so its own tiles are never taken for reuse.
                if (freeCount == tileCacheKeyBegin) {
                    freeCount = itEnd + 1;
                }
                continue;
            }
            i++;
        }
        // Evicts tiles above the range by more than preloadRange: with startKey 3 and preloadRange
        // 1, key 2 stays and keys 0 and 1 go; walking positions downward keeps removeAt from
        // shifting any not yet checked.
        for (int j = tileCacheKeyBegin - 1; j >= 0; j--) {
            if (startKey - tileCache.keyAt(j) > preloadRange) {
                tileCache.removeAt(j);
            }
        }
        // The same eviction for tiles below the range, walking from the end for the same reason.
        for (int j = tileCache.size() - 1, k = tileCache.indexOfKey(tileCacheKeyEnd); j > k; j--) {
            if (tileCache.keyAt(j) - tileCacheKeyEnd > preloadRange) {
                tileCache.removeAt(j);
            }
        }
    }

    private void loadTile(int key, Bitmap bitmap) {
        // Repeated draws can ask for a key that is still queued or decoding; such calls start
        // nothing.
        if (pendingTasks.get(key) == null) {
            // The task captures the current uri, so its result can be dropped if the URI changes
            // before it finishes.
            DecodeTask decodeTask = new DecodeTask(uri, key);
            decodeTask.setReusableBitmap(bitmap);
            executor.execute(decodeTask);
        }
    }

    private boolean isRectVisible(Rect visibleRect) {
        // getLocalVisibleRect fills the rect in view coordinates; the offset then shifts it by
        // half the scaled overflow to match the centred image, mirroring yOff in drawTiles.
        if (getLocalVisibleRect(visibleRect)) {
            EncodedImage imageSource = getEncodedImage();
            if (imageSource == null || imageSource.getWidth() <= 0 || imageSource.getHeight() <= 0) {
                return false;
            }
            float ratioWH = (imageSource.getWidth() / (float) imageSource.getHeight());
            int visibleRectHeight = (int) (getWidth() / ratioWH);
            if (visibleRectHeight > getHeight()) {
                // Subtraction binds tighter than >>, so this shifts by (scaled height - view
                // height) / 2.
                visibleRect.offset(0, visibleRectHeight - getHeight() >> 1);
            }
            return visibleRect.left < visibleRect.right && visibleRect.top < visibleRect.bottom;
        }
        return false;
    }

    private void refresh() {
        if (attached) {
            fetchFullImage();
        } else {
            detachCleanup();
        }
    }

    private void fetchFullImage() {
        // uri is set only from onLayout or setImageUriWithSize once the view has a width, so
        // nothing is fetched before that.
        if (uri != null) {
            if (preDrawListener == null && autoLoad) {
                preDrawListener = new PreDrawListener();
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
            Uri url = uri;
            // Skipped once sources are installed, so repeated refreshes don't fetch again.
            if (imageSource == null) {
                // The encoded image is requested at the view width, capped by maxDecodeWidth when
                // positive, with unbounded height; its sample size later feeds every tile decode.
                int decodeWidth = getWidth();
                if (maxDecodeWidth > 0) {
                    decodeWidth = Math.min(decodeWidth, maxDecodeWidth);
                }
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(url)
                        .setRotationOptions(RotationOptions.autoRotate())
                        .setResizeOptions(new ResizeOptions(decodeWidth, decodeWidth, Integer.MAX_VALUE))
                        .build();
                // CallerThreadExecutor runs the subscriber's callbacks on whichever thread
                // delivers the result.
                Fresco.getImagePipeline().fetchEncodedImage(request, this)
                        .subscribe(new ImageDataSubscriber(this, url, request), CallerThreadExecutor.getInstance());
            }
        }
    }

    private void detachCleanup() {
        if (preDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            preDrawListener = null;
        }
        releaseSources();
    }

    private synchronized void setUris(Uri uri, Uri pendingUri) {
        this.uri = uri;
        this.pendingUri = pendingUri;
    }

    synchronized void setSources(EncodedImage imageSource, BitmapRegionDecoder regionSource) {
        // Old sources and all cached tiles are released before the new ones are wrapped, so no
        // tile from the previous sources stays cached.
        releaseSources();
        if (imageSource != null) {
            this.imageSource = new EncodedImageReleaser(this, imageSource);
        }
        if (regionSource != null) {
            this.regionSource = new DecoderReleaser(this, regionSource);
        }
    }

    private synchronized EncodedImage getEncodedImage() {
        // Synchronized so UI-thread reads agree with setSources and releaseSources running on
        // other threads.
        return imageSource == null ? null : imageSource.get();
    }

    private synchronized void cacheTile(int key, Bitmap value) {
        tileCache.put(key, value);
    }

    private synchronized void releaseSources() {
        // Clearing the queue drops decodes not yet started; a running one holds its own acquired
        // references, and its result is kept only if uri is unchanged.
        taskQueue.clear();
        pendingTasks.clear();
        tileCache.clear();
        if (regionSource != null) {
            regionSource.release();
            regionSource = null;
        }
        if (imageSource != null) {
            imageSource.release();
            imageSource = null;
        }
    }

    private boolean isTilingNotNeeded() {
        EncodedImage currentImage = imageSource == null ? null : imageSource.get();
        BitmapRegionDecoder currentRegion = regionSource == null ? null : regionSource.get();
        // Tiling applies only when both sources are present, the image is neither GIF nor animated
        // WebP, its longer side is above 2048 pixels, the view has a size and the ratio is at or
        // below scaleThreshold.
        return (currentImage == null || currentRegion == null)
                || currentImage.getImageFormat() == DefaultImageFormats.GIF
                || Math.max(currentImage.getHeight(), currentImage.getWidth()) <= 2048f
                || getWidth() == 0 || getHeight() == 0
                || currentImage.getImageFormat() == DefaultImageFormats.WEBP_ANIMATED
                || currentImage.getWidth() * 1.f / currentImage.getHeight() > scaleThreshold;
    }

    /**
     * Caps the base request at maxWidth and maxHeight; setImageUri passes 0 for both, so a
     * 1080-wide view yields a 0 x 0 request, and a null url is passed on as null.
     */
    private void loadClamped(Uri url, int width, int height) {
        if (width > maxWidth) {
            width = maxWidth;
        }
        if (height > maxHeight) {
            height = maxHeight;
        }
        setImageUrlSized(url == null ? null : url.toString(), width, height);
    }

    public interface OnImageLoadedListener {
        void onImageLoaded(LongImageView view, EncodedImage imageSource);
    }

    private class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private PreDrawListener() {
        }

        @Override
        public boolean onPreDraw() {
            // Runs drawTiles without a canvas before each frame, so tile bookkeeping and decode
            // scheduling happen there; returning true lets every frame draw.
            if (autoLoad) {
                drawTiles(null);
            } else if (attached) {
                getViewTreeObserver().removeOnPreDrawListener(this);
            }
            return true;
        }
    }

    /**
     * One tile decode, bound to the URI that was current when it was created; key is the tile
     * index also used in tileCache and pendingTasks.
     */
    class DecodeTask implements Runnable {
        private Uri uri;
        private Bitmap reusableBitmap;
        int key;

        public DecodeTask(Uri uri, int key) {
            this.uri = uri;
            this.key = key;
        }

        public void setReusableBitmap(Bitmap reusableBitmap) {
            this.reusableBitmap = reusableBitmap;
        }

        public int getKey() {
            return key;
        }

        @Override
        public void run() {
            ImageLog.info("start decode key: " + key);
            RefCountedSource<BitmapRegionDecoder> localDecoder;
            RefCountedSource<EncodedImage> localImage;
            // Both sources are checked and acquired under the view's monitor, so releaseSources
            // can't swap them between the check and the acquire; if the image is gone, the decoder
            // reference is given back before returning.
            synchronized (LongImageView.this) {
                if (!Objects.equal(LongImageView.this.uri, uri))
                    return;
                if (LongImageView.this.regionSource == null || LongImageView.this.regionSource.isReleased())
                    return;
                localDecoder = LongImageView.this.regionSource;
                localDecoder.acquire();

                if (LongImageView.this.imageSource == null || LongImageView.this.imageSource.isReleased()) {
                    localDecoder.release();
                    return;
                }
                localImage = LongImageView.this.imageSource;
                localImage.acquire();
            }
            try {
                Rect rect = new Rect();
                EncodedImage imageSource = localImage.get();
                BitmapRegionDecoder regionDecoder = localDecoder.get();
                // Tiles are squares in encoded-image pixels: for a 1000x8000 image, key 7 covers
                // rows 7000..8000, while key 8 clamps to rows 8000..8000, which is empty and
                // skipped.
                int size = imageSource.getWidth();
                int location = key * size;
                int locationMax = location + size;
                rect.set(0, location, size, locationMax);
                rect.bottom = rect.bottom > imageSource.getHeight() ? imageSource.getHeight() : rect.bottom;
                rect.right = rect.right > imageSource.getWidth() ? imageSource.getWidth() : rect.right;
                rect.top = rect.top > imageSource.getHeight() ? imageSource.getHeight() : rect.top;
                if (rect.left < rect.right && rect.top < rect.bottom) {
                    // A reused bitmap must match the tile's aspect ratio, compared by
                    // cross-multiplying, so a shorter last tile gets a fresh bitmap.
                    if (reusableBitmap != null && reusableBitmap.getWidth() * (rect.bottom - rect.top) != (rect.right - rect.left) * reusableBitmap
                            .getHeight()) {
                        reusableBitmap = null;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Each tile is decoded at the encoded image's sample size, and RGB_565 uses
                    // two bytes per pixel with no alpha.
                    options.inSampleSize = imageSource.getSampleSize();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    if (reusableBitmap != null && !reusableBitmap.isMutable()) {
                        reusableBitmap = null;
                    }
                    options.inBitmap = reusableBitmap;
                    // Mutable output lets this tile's bitmap be recycled into a later decode.
                    options.inMutable = true;

                    ImageLog.info("use old bitmap: " + reusableBitmap);

                    Bitmap b = regionDecoder.decodeRegion(rect, options);
                    // The result is stored only if the view still shows the same URI; otherwise it
                    // is dropped.
                    synchronized (LongImageView.this) {
                        if (Objects.equal(LongImageView.this.uri, uri)) {
                            LongImageView.this.putTile(key, b);
                        }
                        return;
                    }
                }
            } finally {
                // Runs on every exit after the acquire, including a stale-URI return or a failed
                // decode, so both references are always given back.
                localImage.release();
                localDecoder.release();
            }
        }
    }
}
