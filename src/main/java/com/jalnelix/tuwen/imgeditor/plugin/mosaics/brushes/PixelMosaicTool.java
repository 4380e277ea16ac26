/*
 * Provides the pixel-mosaic brush. pixelate shrinks the image once into a small cached bitmap with
 * about gridSize cells along the longer side. Each MosaicPainter draws the user's stroke in white,
 * then stretches that small bitmap over cx by cy with SRC_IN, so blocky cells appear only under
 * the stroke. The cache is built from the first non-null bitmap passed in and kept for the life of
 * the style.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics.brushes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.BaseMosaicStyle;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.PathMosaicTool;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.view.MosaicsImageView;

public class PixelMosaicTool extends BaseMosaicStyle {

    /**
     * Target number of cells along the image's longer side.
     */
    private int gridSize = 100;

    /**
     * Lower bound on cell size in source pixels, so small images still get visible blocks.
     */
    private float minCellSize = 10f;

    private Bitmap cache;

    private Context context;

    public PixelMosaicTool(Context context) {
        this.context = context;
    }

    public Bitmap pixelate(Bitmap source) {
        if (cache == null && source != null) {
            // Cell size in source pixels: 2000 by 1000 gives max(20, 10) = 20 and a 100 by 50
            // cache; 500 by 300 gives 5, raised to 10, for a 50 by 30 cache.
            float cellSize = Math.max(source.getWidth() * 1f / gridSize, source.getHeight() * 1f / gridSize);
            if (cellSize < minCellSize) {
                cellSize = minCellSize;
            }
            // Capping the cell at each dimension keeps the cache at least 1 by 1; a 5 by 5 image
            // gets cell size 5 and a 1 by 1 cache.
            if (cellSize > source.getWidth()) cellSize = source.getWidth();
            if (cellSize > source.getHeight()) cellSize = source.getHeight();
            cache = Bitmap.createBitmap((int) (source.getWidth() / cellSize), (int) (source.getHeight() / cellSize), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cache);
            Matrix m = new Matrix();
            // Downscaling by 1/cellSize maps each cell of the source onto about one pixel of the
            // cache.
            m.setScale(1 / cellSize, 1 / cellSize);
            canvas.drawBitmap(source, m, null);
        }
        // Once built, the cache is returned for any later argument.
        return cache;
    }

    @Override
    public com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.MosaicTool createTool(MosaicsImageView source) {
        return (new MosaicPainter(this));
    }

    @Override
    protected Drawable createPressedIcon() {
        return VectorDrawableCompat.create(context.getResources(), R.drawable.ic_svg_mosaic_dark_32dp, context.getTheme());
    }

    @Override
    protected Drawable createIcon() {
        return VectorDrawableCompat.create(context.getResources(), R.drawable.ic_svg_mosaic_primary_32dp, context.getTheme());
    }


    public static class MosaicPainter extends PathMosaicTool {

        private Paint paint = new Paint();
        private Matrix matrix = new Matrix();
        private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        private PixelMosaicTool tool;

        public MosaicPainter(PixelMosaicTool tool) {
            this.tool = tool;
            paint.setAntiAlias(true);
            paint.setColor(-1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The width is copied once from the style when the painter is created.
            paint.setStrokeWidth(tool.getStrokeWidth());
        }

        @Override
        public boolean needsLayer() {
            return true;
        }

        @Override
        public void onMove(MosaicsImageView source, float cx, float cy) {
            super.onMove(source, cx, cy);
            source.applyTool(this);
        }

        @Override
        protected void drawStroke(MosaicsImageView source, Canvas canvas, float cx, float cy) {
            Bitmap mosaicBitmap = tool.pixelate(source.getBitmap());
            // Nothing is drawn until a source bitmap and a path exist.
            if (null == mosaicBitmap || getPath() == null) return;
            canvas.drawPath(getPath(), paint);
            paint.setXfermode(xfermode);
            // Stretching the cache back up, e.g. 1080 / 54 = 20, enlarges each cache pixel into a
            // visible block.
            float sx = cx / mosaicBitmap.getWidth();
            float sy = cy / mosaicBitmap.getHeight();
            matrix.setScale(sx, sy);
            canvas.drawBitmap(mosaicBitmap, matrix, paint);
            // Reset so the next stroke path is drawn without SRC_IN.
            paint.setXfermode(null);
        }
    }
}
