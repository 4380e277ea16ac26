/*
 * Writes a bitmap as a JPEG into the app cache directory and returns a file Uri for it.
 * getCacheFile resolves the target path, and saveBitmap names, creates, compresses and closes the
 * file.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.utils.StorageUtils;
import com.jalnelix.tuwen.utils.UriHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片
 */
public class BitmapSaver {

  public final static String IMG_SUFFIX = ".jpg";

  /**
   * 得到保存图片的文件.
   *
   * @param context  the application's context
   * @param filename the filename of the file
   * @return the file of the cache file
   */
  public static File getCacheFile(Context context, String filename) {
    String directory = StorageUtils.getCacheDir(TuWenApp.getInstance());
    return new File(directory, filename);
  }

  /**
   * 保存图片,返回uri
   */
  public static Uri saveBitmap(Bitmap bitmap) {
    Uri imageUri = null;
    FileOutputStream fos = null;
    File imageFile = null;
    if (bitmap != null) {
      try {
        // The name is the current millisecond count plus .jpg, so a time of 1234 ms gives
        // 1234.jpg.
        String fileName = System.currentTimeMillis() + IMG_SUFFIX;
        imageFile = BitmapSaver.getCacheFile(TuWenApp.getInstance(), fileName);
        String filePath = imageFile.getAbsolutePath();
        // The Uri is derived from the path before anything is written.
        imageUri = UriHelper.toFileUri(filePath);
        File image = new File(filePath);
        // Missing parent directories are made first so that createNewFile does not fail for want
        // of them.
        if (!image.exists()) {
          image.getParentFile().mkdirs();
          image.createNewFile();
        }
        fos = new FileOutputStream(image);
        // JPEG quality is on a 0 to 100 scale, and JPEG stores no alpha channel.
        int quality = 80;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        fos.flush();
      } catch (IOException e) {
        // Any I/O failure surfaces as an unchecked IllegalArgumentException, so callers never see
        // an IOException.
        throw new IllegalArgumentException("保存图片失败");
      } finally {
        // The stream is closed whether or not writing succeeded, and close errors are only
        // printed.
        if (fos != null) {
          try {
            fos.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }

    }
    // The result is null when the bitmap is null, because nothing is written then.
    return imageUri;
  }
}
