/*
 * Provides the eraser brush, which paints the bitmap from the view's getBitmap back inside the
 * stroke path. EraserTool supplies the icons and creates EraserPainter instances. Each painter
 * draws the path in opaque white, then draws that bitmap scaled to cx by cy with SRC_IN, so only
 * the stroked area shows it.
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
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.MosaicTool;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.PathMosaicTool;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.view.MosaicsImageView;

public class EraserTool extends BaseMosaicStyle {
    private Context context;

    public EraserTool(Context context) {
        this.context = context;
    }

    @Override
    public MosaicTool createTool(MosaicsImageView source) {
        return (new EraserPainter(this));
    }

    @Override
    protected Drawable createPressedIcon() {
        return VectorDrawableCompat.create(context.getResources(),  R.drawable.ic_svg_eraser_empty_dark_32dp,context.getTheme()) ;
    }

    @Override
    protected Drawable createIcon() {
        return VectorDrawableCompat.create(context.getResources(),  R.drawable.ic_svg_eraser_full_dark_32dp,context.getTheme()) ;
    }


    public static class EraserPainter extends PathMosaicTool {

        private Paint paint = new Paint();
        private Matrix matrix = new Matrix();
        /**
         * SRC_IN keeps bitmap pixels only where the stroke drawn just before left alpha.
         */
        private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        public EraserPainter(EraserTool tool) {
            paint.setAntiAlias(true);
            paint.setColor(-1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The width is read from the style once, at construction.
            paint.setStrokeWidth(tool.getStrokeWidth());
        }

        @Override
        public boolean needsLayer() {
            return true;
        }


        @Override
        public void onMove(MosaicsImageView source, float cx, float cy) {
            super.onMove(source, cx, cy);
            // Each move makes the view apply this painter again.
            source.applyTool(this);
        }

        @Override
        protected void drawStroke(MosaicsImageView source, Canvas canvas, float cx, float cy) {
            Bitmap sourceBitmap = source.getBitmap();
            // With no bitmap or no path yet, the stroke is skipped.
            if (null == sourceBitmap || getPath() == null) return;
            canvas.drawPath(getPath(), paint);
            paint.setXfermode(xfermode);
            // Scales the full bitmap onto a cx by cy area; a 1080-wide bitmap with cx 540 gives sx
            // 0.5.
            float sx = cx / sourceBitmap.getWidth();
            float sy = cy / sourceBitmap.getHeight();
            matrix.setScale(sx, sy);
            canvas.drawBitmap(sourceBitmap, matrix, paint);
            // Cleared so the next stroke's path draws with normal blending.
            paint.setXfermode(null);
        }
    }
}
