// Stand-in for banner 1.4 (com.youth.banner.loader.ImageLoaderInterface): makes and fills page views.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
