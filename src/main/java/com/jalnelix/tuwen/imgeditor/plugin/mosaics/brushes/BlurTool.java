/*
 * Provides the blur brush. BlurTool lazily builds one blurred, downscaled copy of the image, and
 * each BlurPainter it creates paints that copy back through the user's stroke path. The painter
 * draws the stroke in opaque white, then draws the blurred bitmap stretched to cx by cy with
 * SRC_IN, so the blur shows only where the stroke lies.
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

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.BaseMosaicStyle;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.MosaicTool;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.PathMosaicTool;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.view.MosaicsImageView;
import com.jalnelix.tuwen.utils.BlurUtils;

public class BlurTool extends BaseMosaicStyle {
    /**
     * Cached blur result; once set, it is returned for every later call whatever bitmap is passed.
     */
    private Bitmap scaledBitmap;
    private Context context;

    public BlurTool(Context context) {
        this.context = context;
        // BlurPainter reads this width once in its constructor, so later changes do not reach
        // existing painters.
        setStrokeWidth(20f);
    }

    public Bitmap blurBitmap(Bitmap bitmap) {
        if (scaledBitmap == null && bitmap != null) {
            // Fits the longer side to 200 pixels: 1080 by 720 gives min(0.185, 0.278) = 0.185,
            // while 100 by 150 gives 1.33, clamped to 1 so small images are never enlarged.
            float scaleWidth = 200f / bitmap.getWidth();
            float scaleHeight = 200f / bitmap.getHeight();
            float scale = Math.min(scaleWidth, scaleHeight);
            if (scale > 1) {
                scale = 1;
            }
            scaledBitmap = BlurUtils.blur(context, bitmap, scale, 8);
        }
        return scaledBitmap;
    }

    @Override
    public MosaicTool createTool(MosaicsImageView source) {
        return (new BlurPainter(this));
    }

    @Override
    protected Drawable createPressedIcon() {
        return context.getResources().getDrawable(R.drawable.ic_blur_dark_32dp) ;
    }

    @Override
    protected Drawable createIcon() {
        return context.getResources().getDrawable(R.drawable.ic_blur_primary_32dp) ;
    }


    public static class BlurPainter extends PathMosaicTool {

        private Paint paint = new Paint();
        private Matrix matrix = new Matrix();
        private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        private final BlurTool tool;

        public BlurPainter(BlurTool tool) {
            this.tool = tool;
            paint.setAntiAlias(true);
            paint.setColor(-1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(tool.getStrokeWidth());
        }

        @Override
        public boolean needsLayer() {
            return true;
        }

        @Override
        public void onMove(MosaicsImageView source, float cx, float cy) {
            super.onMove(source, cx, cy);
            // After the base class handles the move, the view applies this painter, so the image
            // updates on every move.
            source.applyTool(this);
        }

        @Override
        protected void drawStroke(MosaicsImageView source, Canvas canvas, float cx, float cy) {
            Bitmap blurBitmap = tool.blurBitmap(source.getBitmap());
            // Nothing is drawn until both a source bitmap and a path exist.
            if (null == blurBitmap || getPath() == null) return;
            canvas.drawPath(getPath(), paint);
            paint.setXfermode(xfermode);
            // cx and cy serve as the target size: a 200-wide blur with cx 1080 gives sx 5.4,
            // stretching it across the whole area.
            float sx = cx / blurBitmap.getWidth();
            float sy = cy / blurBitmap.getHeight();
            matrix.setScale(sx, sy);
            canvas.drawBitmap(blurBitmap, matrix, paint);
            // Reset so the next drawPath paints the stroke with normal blending, not SRC_IN.
            paint.setXfermode(null);
        }
    }
}
