/*
 * Decodes a local image twice: first only its size, then a bitmap scaled down by a power of two
 * that stays at least the requested size. The bitmap is set on the view, and any failure clears
 * the view instead.
 */
package com.jalnelix.imagechooser.imageChooser.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.jalnelix.imagechooser.imageChooser.ImagePicker;

import java.io.InputStream;

/**
 * Shows local images (a file path or content uri), scaled down to about the view's size.
 */
public class WdImageLoader implements ImagePicker.ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // A leading slash marks a plain file path; anything else is parsed as a uri, and the
        // content resolver opens both kinds.
        Uri uri = path.startsWith("/") ? Uri.fromFile(new java.io.File(path)) : Uri.parse(path);
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The sample size doubles while half of it still covers the target. For a 4000x3000
            // image and a 500x400 view it goes 1, 2, 4, then stops because 3000/8 = 375 is below
            // 400, giving 1000x750. A width or height of 0 or less keeps 1.
            while (width > 0 && height > 0 && bounds.outWidth / (options.inSampleSize * 2) >= width
                    && bounds.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            // The first stream was consumed by the bounds pass, so a fresh one is opened.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                imageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            imageView.setImageDrawable(null);
        }
    }
}
