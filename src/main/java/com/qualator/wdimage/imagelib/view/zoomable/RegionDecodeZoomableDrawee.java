/*
 * Draws full-resolution tiles over the zoomed, downsampled image of a large picture. On each draw
 * the view area is mapped back into image-bound coordinates. A power-of-two sample size is chosen
 * from how far the full image exceeds what is on screen. Each tile in the covered grid is then
 * drawn from the RegionDecoder cache or scheduled for decoding. The last drawn tile range and
 * sample level stay in fields so shouldReleaseTile can tell the decoder which cached tiles to
 * drop. Decoder callbacks only request a redraw, and the decoder runs only while the view is
 * attached.
 */
package com.qualator.wdimage.imagelib.view.zoomable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.imagepipeline.image.EncodedImage;
import com.qualator.wdimage.imagelib.util.GeometryUtil;
import com.qualator.wdimage.imagelib.widget.region.RegionDecoder;

public class RegionDecodeZoomableDrawee extends ZoomableDrawee implements RegionDecoder.RegionDecoderListener {

    // 解码相关
    RegionDecoder decoder = new RegionDecoder();
    /**
     * Used as a fling speed limit: no tile is scheduled while either fling velocity exceeds it.
     */
    private int maxTileSize = 1500;
    /**
     * Image side length in pixels from which tiles are drawn even when the image is less than
     * twice its displayed-bounds width.
     */
    private float maxDecodedSize = 2 * 1024;
    /**
     * These tile fields describe the last grid drawn and are read by shouldReleaseTile;
     * tilesPerRow stays 0 until the first draw.
     */
    private int tileLeft;
    private int tileRight;
    private int tileTop;
    private int tileBottom;
    private int sampleLevel;
    private int tilesPerRow;

    // 绘制判断相关
    RectF imageBoundsBuffer = new RectF();
    RectF viewBoundsBuffer = new RectF();
    RectF visibleBuffer = new RectF();
    RectF viewportBuffer = new RectF();
    RectF regionBuffer = new RectF();

    // Matrix
    Matrix childMatrix = new Matrix();
    Matrix matrixBuffer = new Matrix();
    /**
     * The four viewport corners, rewritten in place by inverseTransformRect.
     */
    PointF[] dstBuffer = new PointF[]{
            new PointF(), new PointF(), new PointF(), new PointF(),
    };
    float[] valueBuffer = new float[9];

    public RegionDecodeZoomableDrawee(Context context) {
        super(context);
        // Registers this view for decoder callbacks; the field initializer has already created the
        // decoder.
        applyPending();
    }

    public RegionDecodeZoomableDrawee(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyPending();
    }

    public RegionDecodeZoomableDrawee(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyPending();
    }

    public int getImageWidth() {
        return decoder.getRotatedWidth();
    }

    public int getImageHeight() {
        return decoder.getRotatedHeight();
    }

    public void setImageUri(Uri uri) {
        super.setImageUrl(uri == null ? null : uri.toString());
        // GIF uris, judged only by file suffix, and null both clear the decoder uri, so no tiles
        // are drawn for them.
        if (uri != null && !isGifUri(uri)) {
            setDecoderUri(uri);
        } else {
            setDecoderUri(null);
        }
    }

    public void setDecoderUri(Uri uri) {
        decoder.setUri(uri);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (decoder.hasEncodedImage() && decoder.isRegionDecodable()) {
            if (shouldDrawTiles()) {
                drawTiles(canvas);
            }
        }
    }

    protected void drawTiles(Canvas canvas) {
        if (!decoder.hasEncodedImage() || !decoder.isRegionDecodable()) {
            return;
        }
        // 计算可见区域
        childMatrix.reset();
        // childMatrix becomes the scale type's base transform followed by the zoom, mapping
        // image-bound coordinates to view pixels; computeMatrix ignores its rectangle arguments.
        getImageBounds(imageBoundsBuffer);
        getLayoutBounds(viewBoundsBuffer);
        getViewBounds(viewportBuffer);
        computeMatrix(viewBoundsBuffer, imageBoundsBuffer, viewportBuffer, childMatrix);
        childMatrix.postConcat(getZoomMatrix());
        // 将可见区域反向映射到图片坐标
        inverseTransformRect(imageBoundsBuffer, viewBoundsBuffer, childMatrix, regionBuffer);
        // 这里拿到了布满的区域，就是图片的实际区域
        float regionLeft = regionBuffer.left;
        float regionTop = regionBuffer.top;
        float regionRight = regionBuffer.right;
        float regionBottom = regionBuffer.bottom;

        // 选择合适的sample大小
        float absoluteScale = getZoomController().getScale();
        int imageWidth = decoder.getRotatedWidth();
        int imageHeight = decoder.getRotatedHeight();
        // scaleX is source pixels per on-screen unit at the current zoom: 8000 px wide, bounds
        // 1000 wide and zoom 4 give 2. scaleY and scaleY2 are source pixels per image-bound unit
        // across and down.
        float scaleX = imageWidth / (absoluteScale * imageBoundsBuffer.width());
        float scaleY = imageWidth / imageBoundsBuffer.width();
        float scaleY2 = imageHeight / imageBoundsBuffer.height();
        // The level is log2 of that ratio rounded up, never below 0: a ratio of 3 gives level 2,
        // sample size 4, and tiles spanning 4 times the decoder tile size in source pixels.
        float maxScale = scaleX < 1 ? 1 : scaleX;
        int currentLevel = (int) Math.ceil(Math.log(maxScale) / Math.log(2));
        // Tiles are square in source pixels, so tileWidth is used for rows as well.
        int tileWidth = decoder.getTileSize() << currentLevel;
        // Ceiling division: 8000 px with 1024 px tiles gives 8 tiles per row, the last one
        // partial.
        int tileRowSize = imageWidth / tileWidth + (imageWidth % tileWidth == 0 ? 0 : 1);
        // Region edges are scaled to source pixels and divided by tile size; right and bottom are
        // inclusive indices.
        int left = (int) (regionLeft * scaleY) / tileWidth;
        int top = (int) (regionTop * scaleY2) / tileWidth;
        int right = (int) (regionRight * scaleY) / tileWidth;
        int bottom = (int) (regionBottom * scaleY2) / tileWidth;

        {
            // Recorded before drawing so that releaseUnusedTiles, called after the loop, judges
            // cached tiles against this grid and sample level.
            tileLeft = left;
            tileRight = right;
            tileTop = top;
            tileBottom = bottom;
            sampleLevel = currentLevel;
            tilesPerRow = tileRowSize;
            int saveCount = canvas.save();
            // Tile step in image-bound units, used to place each tile.
            float posX = tileWidth / scaleY;
            float posY = tileWidth / scaleY2;
            // Row-major walk over every tile from (top, left) to (bottom, right).
            for (int row = top, col = left; row <= bottom; ) {
                // Index is row * tileRowSize + col; shouldReleaseTile inverts the same formula.
                int index = row * tileRowSize + col;
                // A missing tile is left blank this frame; once it is decoded, onTileReady
                // invalidates the view and the tile is drawn.
                Bitmap tile = decoder.getTile(index, 1 << currentLevel);
                if (tile == null) {
                    // 滑动速度过快时不请求解码
                    if (getZoomController().getFlingY().getVelocity() <= maxTileSize && getZoomController().getFlingX().getVelocity() <= maxTileSize) {
                        decoder.scheduleDecode(index, 1 << currentLevel);
                    }
                } else {
                    matrixBuffer.reset();
                    int cx = 0;
                    int cy = 0;
                    // The pivot is chosen per rotation so that, after rotating and translating
                    // back by it, the rotated tile's top-left sits at the origin: for 90 degrees a
                    // w by h tile ends up covering 0..h by 0..w.
                    switch (decoder.getRotation()) {
                        case 90:
                            cy = tile.getHeight();
                            break;
                        case 180:
                            cx = tile.getWidth();
                            cy = tile.getHeight();
                            break;
                        case 270:
                            cx = tile.getWidth();
                            cy = 0;
                            break;
                        default:
                            break;
                    }
                    matrixBuffer.reset();
                    matrixBuffer.postRotate(decoder.getRotation(), cx, cy);
                    matrixBuffer.postTranslate(-cx, -cy);
                    // Each tile pixel covers sampleSize source pixels, and dividing by scaleY or
                    // scaleY2 converts source pixels to image-bound units.
                    matrixBuffer.postScale((1 << currentLevel) / scaleY, (1 << currentLevel) / scaleY2);
                    matrixBuffer.postTranslate(col * posX, row * posY);
                    // Mapped to view pixels by the same matrix used to find the visible region.
                    matrixBuffer.postConcat(childMatrix);
                    canvas.drawBitmap(tile, matrixBuffer, null);
                }
                if (++col > right) {
                    ++row;
                    col = left;
                }
            }

            canvas.restoreToCount(saveCount);
            decoder.releaseUnusedTiles();
        }
    }

    /**
     * Maps the viewport corners through the inverse of currentMatrix's affine part and returns
     * their bounding box clipped to regionRealRect. A singular matrix leaves dst as the empty
     * rectangle at the origin, and so does a near-zero x scale combined with a near-zero skew
     * product. Example: scale 2 with x translation 10 maps a 0..100 viewport to x -5..45 and y
     * 0..50, and clipping to 0..40 bounds gives 0..40 by 0..40.
     */
    public RectF inverseTransformRect(RectF regionRealRect, RectF regionViewportRect, Matrix currentMatrix, RectF dst) {
        dst.set(0, 0, 0, 0);
        dstBuffer[0].x = regionViewportRect.left;
        dstBuffer[0].y = regionViewportRect.top;
        dstBuffer[1].x = regionViewportRect.right;
        dstBuffer[1].y = regionViewportRect.top;
        dstBuffer[2].x = regionViewportRect.right;
        dstBuffer[2].y = regionViewportRect.bottom;
        dstBuffer[3].x = regionViewportRect.left;
        dstBuffer[3].y = regionViewportRect.bottom;
        currentMatrix.getValues(valueBuffer);
        // Data1 , Data2, Data3
        // Data4 , Data5, Data6
        // 0    ,  0   ,   1
        final float value0 = valueBuffer[Matrix.MSCALE_X];
        final float value1 = valueBuffer[Matrix.MSKEW_X];
        final float value2 = valueBuffer[Matrix.MTRANS_X];
        final float value3 = valueBuffer[Matrix.MSKEW_Y];
        final float value4 = valueBuffer[Matrix.MSCALE_Y];
        final float value5 = valueBuffer[Matrix.MTRANS_Y];
        final float D = value0 * value4 - value3 * value1;
        if (D == 0) {
            // 异常矩阵
            return dst;
        }
        for (int i = 0; i < 4; i++) {
            PointF target = dstBuffer[i];
            // With a near-zero x scale the usual elimination would divide by it, so y is solved
            // from the x equation through the x skew term instead.
            if (GeometryUtil.sign(value0, 0.00001) == 0) {
                if (GeometryUtil.sign(value1 * value3, 0.00001) == 0) {
                    return dst;
                }
                float offsetY = ((target.x - value2) / value1);
                float offsetX = ((target.y - offsetY * value4 - value5) / value3);
                target.x = offsetX;
                target.y = offsetY;
            } else {
                // Eliminates x from x' = a x + b y + c and y' = d x + e y + f to solve y, then
                // substitutes back for x.
                float offsetY = ((value0 * target.y - value3 * (target.x - value2) - value5 * value0) / D);
                float offsetX = (target.x - value1 * offsetY - value2) / value0;
                target.x = offsetX;
                target.y = offsetY;
            }
        }
        {
            PointF point0 = dstBuffer[0];
            dst.set(point0.x, point0.y, point0.x, point0.y);
            float maxX = point0.x;
            float maxY = point0.y;
            float minX = point0.x;
            float minY = point0.y;
            for (int i = 1; i < 4; i++) {
                PointF target = dstBuffer[i];
                minX = Math.min(minX, target.x);
                maxX = Math.max(maxX, target.x);
                minY = Math.min(minY, target.y);
                maxY = Math.max(maxY, target.y);
            }
            // Clipping to the image bounds keeps derived tile indices inside the image.
            dst.left = Math.max(regionRealRect.left, minX);
            dst.top = Math.max(regionRealRect.top, minY);
            dst.bottom = Math.min(regionRealRect.bottom, maxY);
            dst.right = Math.min(regionRealRect.right, maxX);
        }
        return dst;
    }

    /**
     * Tiles are drawn only when the image is on screen and zoom is at least 2. The full image must
     * also be at least twice its displayed-bounds width, or have a side of at least
     * maxDecodedSize.
     */
    protected boolean shouldDrawTiles() {
        getZoomController().mapDisplayRect(visibleBuffer);
        if (visibleBuffer.width() <= 0 || visibleBuffer.height() <= 0) {
            return false;
        }
        if (getZoomController().getScale() < 2) {
            return false;
        }
        if (visibleBuffer.left >= getWidth() || visibleBuffer.right <= 0 || visibleBuffer.top >= getHeight() || visibleBuffer.bottom <= 0) {
            return false;
        }
        getImageBounds(imageBoundsBuffer);
        // Example: 4000 px wide in 1000-unit bounds gives 4, so tiles are drawn. 1500 by 1800 in
        // 1500-unit bounds gives 1, and since 1800 is below 2048, none are drawn.
        float virtualScale = decoder.getRotatedWidth() / imageBoundsBuffer.width();
        // Zero-width bounds give infinity or NaN, and both pass this negated test.
        if (!(virtualScale < 2)) {
            return true;
        }
        int maxRegionSize = Math.max(decoder.getRotatedHeight(), decoder.getRotatedWidth());
        return maxRegionSize >= maxDecodedSize;
    }

    private void applyPending() {
        decoder.setListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        decoder.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        decoder.stop();
    }

    /**
     * Case-sensitive suffix test: only .gif and .GIF match, and a uri with a query after the
     * extension does not.
     */
    protected boolean isGifUri(Uri uri) {
        return uri != null && (uri.toString().endsWith(".gif") || uri.toString().endsWith(".GIF"));
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onEncodedImage(EncodedImage source) {
        // postInvalidate, which Android permits from any thread, schedules a redraw that picks up
        // the new state in onDraw.
        postInvalidate();
    }

    @Override
    public void onTileReady(int index, int sampleSize, Bitmap tile) {
        postInvalidate();
    }

    @Override
    public boolean shouldReleaseTile(int index, int sampleSize) {
        // Releases every tile before the first draw, and any tile at a sample size other than the
        // last drawn one.
        if (tilesPerRow == 0 || (sampleSize != (1 << sampleLevel))) {
            return true;
        }
        // Example: with 8 tiles per row, index 19 is row 2, column 3.
        int row = index / tilesPerRow;
        int col = index % tilesPerRow;
        if (col < tileLeft || col > tileRight) {
            return true;
        }
        if (row >= tileTop && row <= tileBottom) {
            return false;
        }
        return true;
    }
}
