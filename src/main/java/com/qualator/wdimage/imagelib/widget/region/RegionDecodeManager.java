/*
 * Gives tile decoding a single shared access point to the image pipeline's bitmap pool. init
 * stores the pool on KitKat and newer, and it must run before getBitmap or release, which use the
 * pool directly. getBitmap takes a pooled bitmap of w*h*config bytes and reconfigures it to
 * exactly w by h. release returns non-null bitmaps to the pool.
 */
package com.qualator.wdimage.imagelib.widget.region;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.memory.BitmapPool;
import com.facebook.imageutils.BitmapUtil;

/**
 * 解码处理类
 */
public enum RegionDecodeManager {
  INSTANCE;

  public static final int DEFAULT_TILE_IMG_SIZE = 200;
  private BitmapPool bitmapPool;

  public void init(ImagePipelineConfig config) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      bitmapPool = config.getPoolFactory().getBitmapPool();
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public Bitmap getBitmap(int w, int h, Bitmap.Config config) {
    Bitmap bitmap = bitmapPool.get(BitmapUtil.getSizeInByteForBitmap(w, h, config));
    // reconfigure changes the dimensions in place without reallocating, so the pooled bitmap must
    // already hold enough bytes, which the size request above provides.
    bitmap.reconfigure(w, h, config);
    return bitmap;
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public void release(Bitmap bitmap) {
    if (bitmap != null){
      bitmapPool.release(bitmap);
    }
  }
}
