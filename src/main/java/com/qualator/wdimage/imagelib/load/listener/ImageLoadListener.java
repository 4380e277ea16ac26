package com.qualator.wdimage.imagelib.load.listener;

import android.graphics.Bitmap;

/**
 * 图片加载监听器
 */

public interface ImageLoadListener {

    /**
     * 图片加载开始
     * @param url url
     */
    public void onStart(String url);

    /**
     * 图片加载成功
     * @param url
     * @param bitmap Bitmap
     */
    public void onSuccess(String url, Bitmap bitmap);

    /**
     * 图片加载失败
     * @param url url
     */
    public void onFailure(String url);
}
