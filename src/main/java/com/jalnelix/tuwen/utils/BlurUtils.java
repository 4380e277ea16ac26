/*
 * Blurs bitmaps either with RenderScript's intrinsic blur or with a Java box blur. blur first
 * scales the source, then tries renderScriptBlur and falls back to fastBlur when it throws
 * RSRuntimeException. fastBlur runs three rounds of a horizontal then a vertical box pass through
 * two int arrays, which approaches a Gaussian blur. Both blur methods write into a target that is
 * the given bitmap only when reuse is allowed and the bitmap is mutable.
 */
package com.jalnelix.tuwen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.jalnelix.tuwen.app.widget.rs.RenderScriptManager;

/**
 * Blurs bitmaps with RenderScript, or in plain Java with three box-blur passes. With
 * canReuseInBitmap the given bitmap is blurred in place, else a copy.
 */
public class BlurUtils {

    /**
     * Throws RSRuntimeException where RenderScript can't run.
     */
    public static Bitmap renderScriptBlur(Context context, Bitmap bitmap, float radius, boolean canReuseInBitmap) {
        RenderScript rs = RenderScriptManager.INSTANCE.getRenderScript();
        // A missing shared RenderScript is turned into the exception that blur catches to fall
        // back.
        if (rs == null) {
            throw new RSRuntimeException("RenderScript is not available");
        }
        // An immutable bitmap can't receive the output, so it is copied even when reuse is asked
        // for.
        Bitmap target = canReuseInBitmap && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Allocation input = Allocation.createFromBitmap(rs, target);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // ScriptIntrinsicBlur accepts radii only up to 25 and above 0, so the radius is clamped to
        // 0.1..25.
        script.setRadius(Math.max(0.1f, Math.min(25f, radius)));
        script.setInput(input);
        script.forEach(output);
        // Copies the blurred output back into target; the allocations and the script are then
        // destroyed.
        output.copyTo(target);
        input.destroy();
        output.destroy();
        script.destroy();
        return target;
    }

    public static Bitmap fastBlur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        Bitmap target = canReuseInBitmap && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the target unblurred, which may still be a fresh copy.
        if (radius < 1) {
            return target;
        }
        int w = target.getWidth();
        int h = target.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        target.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // Each round blurs rows from pixels into buffer and then columns from buffer back into
            // pixels, so the result always ends up in pixels.
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        target.setPixels(pixels, 0, w, 0, 0, w, h);
        return target;
    }

    /**
     * A new bitmap: bitmap scaled by scale, then blurred by radius.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, float scale, int radius) {
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        // Scaling 400x300 by 0.25 gives 100x75, with a minimum of 1x1. The copy makes a new
        // mutable ARGB_8888 bitmap, so blurring in place never touches the caller's bitmap.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        try {
            return renderScriptBlur(context, scaled, radius, true);
        } catch (RSRuntimeException e) {
            return fastBlur(scaled, radius, true);
        }
    }

    /**
     * One pass of a running-sum box blur along rows (horizontal) or columns, edges clamped.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        // The number of samples averaged, e.g. 5 for radius 2.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the sums with the window around index 0, with out-of-range indices clamped to
            // the edge pixel.
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, length), w, horizontal)];
                // Alpha is read with an unsigned shift so that it stays in 0..255.
                a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // Writes the truncated average, then slides the window by adding i+radius+1 and
                // removing i-radius. With radius 1 and a row of 0, 30, 60, the sums run 30, 90,
                // 150, so the output is 10, 30, 50.
                out[index(line, i, w, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int add = in[index(line, clamp(i + radius + 1, length), w, horizontal)];
                int remove = in[index(line, clamp(i - radius, length), w, horizontal)];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xFF) - ((remove >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((remove >> 8) & 0xFF);
                b += (add & 0xFF) - (remove & 0xFF);
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Pixels are stored row-major: a horizontal line is a row, and a vertical line is a
        // column.
        return horizontal ? line * w + i : i * w + line;
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : i >= length ? length - 1 : i;
    }
}
