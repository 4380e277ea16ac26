/*
 * Image helpers built on Fresco's pipeline, OkHttp and Android's Canvas. The compression path
 * loads an encoded image only to read its format and size, works out a scale from a target edge
 * and a memory budget, then decodes again through the pipeline with resizing, EXIF rotation and
 * RGB_565, and writes the bitmap as JPEG. The save helpers write any bitmap to a file and can
 * broadcast a media scan for it. The rendering helpers draw a View or a Picture into a bitmap;
 * long Pictures are cut to 6000-row slices or joined to a trailing bitmap. The last helper creates
 * a temporary file and starts the camera to write into it.
 */
package com.jalnelix.tuwen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.View.MeasureSpec;

import com.facebook.common.references.CloseableReference;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.facebook.imageutils.BitmapUtil;
import com.fenvolin.ApplicationHolder;
import com.fenvolin.lib.util.DisplayUtils;
import com.jalnelix.tuwen.app.config.FeatureConfig;
import com.jalnelix.tuwen.app.config.model.LongBitmapConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageUtils {

    /**
     * Throwing variant with a budget of a tenth of the maximum heap. Each failure throws
     * ErrorUtils.MessageException except a source that cannot be loaded, which returns null.
     */
    public static File compressImageToFile(String path, String compressTo,
                                           int size) {
        return compressImageToFileWithOptions(path, compressTo, null, size,
                Runtime.getRuntime().maxMemory() / 10, true);
    }

    /**
     * Quiet variant: a missing, animated or unloadable source and any decode or write error return
     * null instead of throwing. memoryLimit is a byte budget for the decoded RGB_565 bitmap.
     */
    public static File compressImageToFile(String path, String compressTo,
                                           Postprocessor postprocessor, int size, float memoryLimit) {
        return compressImageToFileWithOptions(path, compressTo, postprocessor, size,
                memoryLimit, false);
    }

    public static File compressImageToFileWithOptions(String path,
                                                      String compressTo, Postprocessor postprocessor, int size, float memoryLimit, boolean isThrow) {
        File compressedFile = null;
        path = UriHelper.getPath(path);
        compressTo = UriHelper.getPath(compressTo);
        File originalFile = new File(path);
        if (!originalFile.exists()) {
            if (isThrow) {
                throw new ErrorUtils.MessageException("文件不存在");
            } else {
                return compressedFile;
            }
        }

        Uri sourceUri = UriHelper.toFileUri(path);
        // The encoded image is loaded only to read its format and dimensions. A null load returns
        // null even when isThrow is true.
        EncodedImage imageSource = BitmapLoader.loadEncodedImage(sourceUri);
        if (imageSource == null) {
            return compressedFile;
        }

        imageSource.parseMetaData();
        // Animated WebP and GIF are refused. The encoded image is closed before either exit so its
        // buffer is released.
        if (imageSource.getImageFormat() == DefaultImageFormats.WEBP_ANIMATED
                || imageSource.getImageFormat() == DefaultImageFormats.GIF) {
            imageSource.close();
            if (isThrow) {
                throw new ErrorUtils.MessageException("图片压缩不支持动图");
            }
            return compressedFile;
        }
        // The larger of the two edge ratios brings the shorter side to size; the square root turns
        // the byte budget into a linear factor. Example: size 1080 on 4000x3000 gives max(0.27,
        // 0.36) = 0.36; 4000*3000*2 bytes = 24,000,000 against a budget of 26,843,545 gives
        // sqrt(1.118) ≈ 1.06, so scale = 0.36.
        float scale =
                Math.min(
                        Math.max(size * 1.0f / imageSource.getWidth(), size * 1.0f
                                / imageSource.getHeight()),
                        (float) Math.sqrt(memoryLimit * 1.0f
                                / BitmapUtil.getSizeInByteForBitmap(imageSource.getWidth(),
                                imageSource.getHeight(), Bitmap.Config.RGB_565))
                );

        // Scale is capped at 1, so small images are never enlarged.
        if (scale > 1) {
            scale = 1;
        }
        // Longest scaled edge, at least 2048, passed as the maximum bitmap size of ResizeOptions.
        // In the example, max(1440, 1080) = 1440 is raised to 2048.
        float longLength = Math.max(imageSource.getWidth() * scale, imageSource.getHeight() * scale);
        if (longLength < 2048) {
            longLength = 2048;
        }
        // Closed before the second decode so both copies are not held at once.
        imageSource.close();

        ImageDecodeOptionsBuilder optionsBuilder = ImageDecodeOptions.newBuilder();
        // RGB_565 uses 2 bytes per pixel, the same figure the memory estimate above assumed; alpha
        // is dropped.
        optionsBuilder.setBitmapConfig(Bitmap.Config.RGB_565);

        CloseableReference<CloseableImage> result =
                BitmapLoader.fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(
                        sourceUri)
                        .setResizeOptions(
                                new ResizeOptions(size, size, longLength))
                        .setRotationOptions(RotationOptions.autoRotate())
                        .setPostprocessor(postprocessor)
                        .setImageDecodeOptions(optionsBuilder.build())
                        .build());
        FileOutputStream outputStream = null;
        try {
            if (result != null) {
                // Only a static bitmap result is written. Any other result leaves compressedFile
                // null, which counts as failure below.
                if (result.get() instanceof CloseableBitmap) {
                    compressedFile = new File(compressTo);
                    if (!compressedFile.exists()) {
                        compressedFile.getParentFile().mkdirs();
                        compressedFile.createNewFile();
                    }
                    // JPEG quality is 100, so the size saving comes from resizing and RGB_565, not
                    // from the compression level.
                    outputStream = new FileOutputStream(compressedFile);
                    ((CloseableBitmap) result.get()).getUnderlyingBitmap().compress(
                            CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while writing discards the file reference so the caller sees failure.
            compressedFile = null;
        } finally {
            // The pipeline reference is released on every path, including failure.
            CloseableReference.closeSafely(result);
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // No file means the decode or the write failed
        if (compressedFile == null && isThrow) {
            throw new ErrorUtils.MessageException("图片压缩失败");
        }
        return compressedFile;
    }

    public static File saveBitmap(Bitmap bmp, String filename, int quality,
                                  CompressFormat format) throws IOException {

        return saveBitmapToFile(bmp, new File(filename), quality, format);
    }

    /**
     * A null bitmap returns null without touching the disk. Errors creating or opening the file
     * propagate as IOException, while the stream is always closed. The return value of compress is
     * not checked.
     */
    public static File saveBitmapToFile(Bitmap bmp, File bitmapFile,
                                        int quality, CompressFormat format) throws IOException {
        if (bmp == null) {
            return null;
        }
        FileOutputStream fileOutputStream = null;
        try {
            if (!bitmapFile.exists()) {
                bitmapFile.getParentFile().mkdirs();
                bitmapFile.createNewFile();
            }
            fileOutputStream = new FileOutputStream(bitmapFile);
            bmp.compress(format, quality, fileOutputStream);
            fileOutputStream.flush();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmapFile;
    }

    public static File saveBitmapAndScan(Bitmap bitmap, File bitmapFile,
                                         int quality, CompressFormat format) throws IOException {

        saveBitmapToFile(bitmap, bitmapFile, quality, format);
        scanMediaFile(
                ApplicationHolder.getApplication(), Uri.parse("file://"
                        + bitmapFile.getAbsolutePath()));
        return bitmapFile;
    }

    /**
     * Every WebP variant maps to "webp". Formats not listed, including null, return defaultF.
     */
    public static String getImageExtension(ImageFormat format, String defaultF) {


        if (DefaultImageFormats.isWebpFormat(format)) {
            //webp
            return "webp";
        } else if (format == DefaultImageFormats.PNG) {
            return "png";
        } else if (format == DefaultImageFormats.JPEG) {
            return "jpg";
        } else if (format == DefaultImageFormats.BMP) {
            return "bmp";
        } else if (format == DefaultImageFormats.GIF) {
            return "gif";
        }
        return defaultF;
    }

    public static Bitmap downloadBitmap(String url) {

        Bitmap bitmap = null;
        // A new client is built per call, and execute blocks, so this must run off the main
        // thread. The response is closed by try-with-resources. decodeStream returns null for
        // undecodable data, and the body is decoded whatever the HTTP status.
        OkHttpClient client = new OkHttpClient();

        try (Response response = client.newCall(
                new Request.Builder().url(url)
                        .build()).execute()) {
            bitmap = BitmapFactory.decodeStream(
                    response.body().byteStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public static void scanMediaFile(Context context, Uri uri) {

        Intent mediaScannerIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScannerIntent.setData(uri);
        context.sendBroadcast(mediaScannerIntent);
    }


    /**
     * A desired size of -1 becomes a zero MeasureSpec, which is UNSPECIFIED, so the view picks
     * that dimension itself.
     */
    public static Bitmap viewToBitmap(View view, int desiredWidth,
                                      int desiredHeight) {
        if (view == null) {
            return null;
        }
        int oldViewVisibility = view.getVisibility();
        // Only views that are not visible are measured and laid out here. A visible view is drawn
        // at its current measured size, and the desired sizes are ignored.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.measure(
                    desiredWidth == -1 ? 0 : MeasureSpec.makeMeasureSpec(
                            desiredWidth, MeasureSpec.EXACTLY), desiredHeight == -1 ? 0
                            : MeasureSpec.makeMeasureSpec(desiredHeight,
                            MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap result = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(result));

        // Restores the visibility the caller had, so the view is shown only while it is drawn.
        if (oldViewVisibility != View.VISIBLE) {
            view.setVisibility(oldViewVisibility);
        }
        return result;
    }

    /**
     * Three cases. Above the long-bitmap threshold, a pager picture keeps its first 6000 rows and
     * gets afterBitmap appended. Otherwise a slice of up to 6000 rows is taken from offset.
     * Shorter pictures are drawn whole.
     */
    public static Bitmap pictureToBitmap(Picture picture, int offset, Bitmap afterBitmap, boolean isPagerPicture, int imageShowType) {
        Bitmap resultBitmap = null;

        LongBitmapConfig longBitmapConfig = FeatureConfig.getLongBitmapConfig();

        try {

            if (picture.getHeight() > longBitmapConfig.longBitmapThreshold && isPagerPicture) {
                // Picture.draw starts at the origin, so rows beyond 6000 fall outside this bitmap
                // and are dropped.
                resultBitmap = Bitmap.createBitmap(picture.getWidth(), 6000, Bitmap.Config.RGB_565);
                Canvas bCanvas = new Canvas(resultBitmap);
                picture.draw(bCanvas);

                resultBitmap = ImageUtils.concatBitmaps(resultBitmap, afterBitmap);

            } else if (picture.getHeight() > longBitmapConfig.longBitmapThreshold && !isPagerPicture) {
                int realHeight = 6000;

                // Example: height 15000, offset 12000 leaves 3000 rows, so realHeight = 3000. With
                // offset 0, 15000 rows exceed 6000, so realHeight stays 6000.
                if (picture.getHeight() - offset <= 6000) {
                    realHeight = picture.getHeight() - offset;
                }

                // The bitmap includes the offset rows because drawing starts at row 0. The next
                // step then crops rows offset to offset + realHeight.
                resultBitmap = Bitmap.createBitmap(picture.getWidth(), realHeight + offset, Bitmap.Config.RGB_565);
                Canvas bCanvas = new Canvas(resultBitmap);
                picture.draw(bCanvas);

                resultBitmap = Bitmap.createBitmap(resultBitmap, 0, offset, resultBitmap.getWidth(), realHeight);

            } else {

                Bitmap.Config config = Bitmap.Config.RGB_565;
                // ARGB_8888 doubles the bytes per pixel, so it is used only for show type 3 below
                // argbThreshold.
                if (imageShowType == 3 && picture.getHeight() < longBitmapConfig.argbThreshold) {
                    config = Bitmap.Config.ARGB_8888;
                }

                resultBitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), config);
                Canvas bCanvas = new Canvas(resultBitmap);
                picture.draw(bCanvas);
            }

        } catch (Throwable e) {
            // Throwable also catches OutOfMemoryError from large allocations. The result is
            // whatever resultBitmap held at that point, null if the first allocation failed.
            e.printStackTrace();
        }
        return resultBitmap;
    }

    /**
     * Stacks afterBitmap under bitmap with a 120dp overlap, on a white background that fills any
     * width difference. Example: at 3 px per dp, 120dp = 360, so 6000 + 2000 - 360 gives 7640
     * rows.
     */
    public static Bitmap concatBitmaps(Bitmap bitmap, Bitmap afterBitmap) {
        Bitmap resultBitmap = null;
        resultBitmap = Bitmap.createBitmap(Math.max(bitmap.getWidth(), afterBitmap.getWidth()), bitmap.getHeight() + afterBitmap.getHeight() - DisplayUtils.dpToPx(ApplicationHolder.getApplication(), 120), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // afterBitmap starts 120dp above the bottom of bitmap and covers its last 120dp.
        canvas.drawBitmap(afterBitmap, 0, bitmap.getHeight() - DisplayUtils.dpToPx(ApplicationHolder.getApplication(), 120), null);
        return resultBitmap;
    }

    /**
     * Returns the absolute path of the temp file the camera will write to. The path is returned
     * even when no camera app exists and nothing is started. It is null only when StorageUtils
     * cannot create the temp URI.
     */
    @Nullable
    public static String startImageCapture(Activity activity, int requestCode) {

        String tempOutputFileName = "JPEG_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
                + "_";
        Uri tempCameraUri = StorageUtils.createTempFileUri(activity,
                tempOutputFileName, ".jpg");
        if (tempCameraUri == null) {
            return null;
        }
        // The camera gets a FileProvider URI for this file. getUriForFile throws if the file is
        // not under a path configured for that authority.
        File tempCameraFile = new File(tempCameraUri.getPath());
        String result = tempCameraFile.getAbsolutePath();

        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity
                .getPackageManager()) != null) {
            takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                            activity, "com.jalnelix.tuwen.fileprovider",
                            tempCameraFile));
            // The caller picks up the photo in onActivityResult with this requestCode, using the
            // returned path.
            activity.startActivityForResult(
                    takePictureIntent, requestCode);
        }
        return result;
    }
}
