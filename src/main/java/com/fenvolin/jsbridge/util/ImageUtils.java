/*
 * Static helpers for the bridge's image handling: shrinking and re-orienting a local picture into
 * a JPEG at a target path, managing a temp folder in the external cache, and saving bitmaps into
 * the device gallery. compressUriToFile chains decodeSampledBitmap, readExifRotation and
 * rotateBitmap, then writeBytesToFile. saveRemoteImage starts an asynchronous load whose
 * ImageSaveCallback hands the bitmap to a thread that calls saveToGallery. That method writes a
 * file, inserts it into MediaStore and asks the media scanner to index the result. File deletions
 * are paired with deleteMediaByPath so the matching MediaStore row is removed too.
 */
package com.fenvolin.jsbridge.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.fenvolin.ApplicationHolder;
import com.qualator.wdimage.imagelib.fetch.FrescoFetcher;
import com.qualator.wdimage.imagelib.fetch.ImageRequestBuilder2;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class ImageUtils {
    /**
     * Toast texts shared with ImageSaveCallback and ImageSaveThread.
     */
    public static String saveSuccessMsg = "\u56fe\u7247\u4fdd\u5b58\u6210\u529f";
    public static String saveFailMsg = "\u56fe\u7247\u4fdd\u5b58\u5931\u8d25";

    public static File compressUriToFile(String imgPath, String targetPath) {
        File file = null;
        try {
            URI uri = new URI(imgPath);
            file = new File(uri.getPath());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // A missing or zero-length source is removed both from disk and from MediaStore before
        // returning null, so an empty capture leaves no gallery entry behind.
        if (file == null || !file.exists() || file.length() <= 0) {
            if(file != null) {
                if(file.exists()) {
                    file.delete();
                }
                deleteMediaByPath(ApplicationHolder.getApplication(), file.getPath());
            }
            return null;
        }

        String srcPath = file.getAbsolutePath();
        Bitmap bitmap = decodeSampledBitmap(srcPath);
        Bitmap rotatedBitmap = rotateByExif(srcPath, bitmap);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes at JPEG quality 80 after downsampling and rotation.
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] photodata = baos.toByteArray();
        try {
            return writeBytesToFile(photodata, targetPath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // createBitmap can return the source itself when the angle is 0, so the isRecycled
            // check stops the same bitmap from being recycled twice.
            if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                rotatedBitmap.recycle();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return file;
    }

    private static Bitmap rotateByExif(String path, Bitmap bitmap) {
        int angle = readExifRotation(path);
        return rotateBitmap(angle, bitmap);
    }

    public static Bitmap rotateBitmap(int angle, Bitmap cameraBitmap) {
        Matrix matrix = new Matrix();
        // The rotation is about the origin. createBitmap with filter true resamples and sizes the
        // output to the rotated bounds, so 90 or 270 degrees swaps width and height.
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        return Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(), matrix, true);
    }

    public static int readExifRotation(String path) {
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to an angle. Normal, mirrored and transposed
            // orientations, as well as any read error, give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }


    public static File writeBytesToFile(byte[] mbyte, String fileName) {
        BufferedOutputStream stream = null;
        File file = null;
        try {
            file = new File(fileName);
            // mkdir creates only the immediate parent directory.
            if (!file.exists()) {
                file.getParentFile().mkdir();
                file.createNewFile();
            }
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(mbyte);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    public static Bitmap decodeSampledBitmap(String pathName) {
        Bitmap bitmap = null;
        File file = new File(pathName);
        if (file != null && file.exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the image bounds into outWidth and outHeight, without
            // allocating pixels.
            opts.inJustDecodeBounds = true;
            opts.inDither = false;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            BitmapFactory.decodeFile(pathName, opts);
            int scale = 1;
            // The sample size is the smaller of the rounded height and width ratios to 800.
            // Example: 3000 wide by 4000 high gives round(3.75)=4 and round(5)=5, so the scale is
            // 4 and the decode is about 750x1000. The decoder rounds a value that is not a power
            // of two down to one.
            if (opts.outHeight > 800 || opts.outWidth > 800) {
                int tempScaleH = Math.round((float) opts.outHeight / (float) 800);
                int tempScaleW = Math.round((float) opts.outWidth / (float) 800);
                scale = tempScaleH < tempScaleW ? tempScaleH : tempScaleW;
            }
            Log.i("scale", "scal =" + scale);
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = scale;
            bitmap = BitmapFactory.decodeFile(pathName, opts);
            if (bitmap != null) {
                // The copy is RGB_565, which uses half the memory per pixel of ARGB_8888, drops
                // alpha and is immutable.
                bitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
            }
        }
        return bitmap;
    }

    public static void deleteRecursively(final File file) {
        // Files are deleted and their MediaStore rows removed. Directories are walked depth-first,
        // but the directories themselves are left in place.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
                deleteMediaByPath(ApplicationHolder.getApplication(), file.getPath());
            } else if (file.isDirectory() && file.list() != null) {
                for (File child : file.listFiles()) {
                    deleteRecursively(child);
                }
            }
        }
    }

    /**
     * 删除媒体库中的文件，确保相册中图片已被删除
     */
    public static void deleteMediaByPath(final Context ctx, String path) {
        // Removes MediaStore image rows whose DATA column matches the path exactly; a null context
        // or empty path does nothing.
        if(ctx == null || TextUtils.isEmpty(path)) {
            return;
        }
        ctx.getContentResolver().delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path});
    }

    public static File getDefaultTempDir() {
        return getTempDir(null);
    }

    public static File getTempDir(Context context_) {
        // A null context falls back to the application from ApplicationHolder.
        if (context_ == null) {
            context_ = ApplicationHolder.getApplication();
        }
        // 搜索为kd_image_temp的文件夹
        File parent = context_.getExternalCacheDir();
        // getExternalCacheDir can return null when external storage is unavailable. File(parent,
        // name) then treats the folder name as a relative path.
        if (parent != null && !parent.exists()) {
            parent.mkdir();
        }

        File d = new File(parent, "kd_image_temp");
        if (d != null && !d.exists()) {
            d.mkdir();
        }
        return d;
    }

    public static boolean clearTempDir() {
        try {
            // Deletes the files under kd_image_temp recursively, and returns false only if that
            // walk throws.
            ImageUtils.deleteRecursively(getTempDir(ApplicationHolder.getApplication().getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 根据外部存储是否可用(可读写)获取存储绝对路径
     *
     * @return 路径
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
    }


    private static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        if (null != uri) {
            // Queries all columns and reads the DATA path from the first row. A null cursor
            // throws, while a null uri or an empty result gives null.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (null != cursor) {
                String pathColName = MediaStore.Images.Media.DATA;
                try {
                    if (cursor.moveToFirst()) {
                        int colum_index = cursor.getColumnIndexOrThrow(pathColName);
                        path = cursor.getString(colum_index);
                    }
                } finally {
                    cursor.close();
                }
            } else {
                throw new IllegalArgumentException("Query on " + uri + " returns null result.");
            }
        }
        return path;
    }

    public static void saveRemoteImage(String imgUrl) {
        ImageSaveCallback cb = new ImageSaveCallback();
        ImageRequestBuilder2.fromUri(Uri.parse(imgUrl)).setLoadListener(cb).setListener(new FrescoFetcher()).build().start();
    }

    public static boolean saveToGallery(Bitmap bitmap) {
        long times = System.currentTimeMillis();
        // The file name and the MediaStore title share the same millisecond timestamp.
        String imgName = "qualator_" + times + ".jpg";
        String filePath = getExternalStoragePath() + File.separator + "qualator";
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(filePath, imgName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Writes at JPEG quality 100, and any failure up to closing the stream returns false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        ContentResolver cr = ApplicationHolder.getApplication().getContentResolver();
        boolean result = true;

        try {
            // insertImage stores a copy of the file in the MediaStore image collection and returns
            // its content URI string, or null if that fails.
            String url = MediaStore.Images.Media.insertImage(cr, file.getAbsolutePath(), "qualator_" + times, "");
            if (url != null) {
                String path = getPathFromUri(ApplicationHolder.getApplication(), Uri.parse(url));
                // When the stored copy's path is known, the scanner is told about the copy and the
                // file written here is deleted. Otherwise the scanner is pointed at that file,
                // which is kept.
                if (path != null) {
                    ApplicationHolder.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                    file.delete();
                    result = true;
                } else {
                    ApplicationHolder.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
            } else {
                ApplicationHolder.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
