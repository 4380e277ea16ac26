/*
 * Supplies one zoomable image view per preview page. FeatureConfig decides between a
 * region-decoding view and a plain zoomable view. Each page's view is added to the container and
 * also returned as the page key, which is why isViewFromObject compares by identity and
 * destroyItem removes that same object. For a checked image the file name is used directly as the
 * URI; otherwise the path is turned into a file URI.
 */
package com.jalnelix.tuwen.imageselector;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.app.config.FeatureConfig;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.ui.view.BlurLoadRegionDecodeZoomableDrawee;
import com.jalnelix.tuwen.ui.view.BlurLoadZoomableDrawee;
import com.jalnelix.tuwen.utils.UriHelper;

import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {
    private List<ImageInfo> images;

    public List<ImageInfo> getImages() {
        return images;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list means zero pages, so the pager can be attached before setImages is called.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The flag is read on every page, so changing it affects only pages created afterwards.
        return FeatureConfig.isUseRegionDecode() ? createRegionDrawee(container, position) : createZoomDrawee(container, position);
    }

    private View createRegionDrawee(ViewGroup container, int position) {
        BlurLoadRegionDecodeZoomableDrawee zoomable = new BlurLoadRegionDecodeZoomableDrawee(container.getContext());
        // The image source depends on isChecked: a checked image's file name is parsed as a URI,
        // otherwise its path goes through UriHelper.toFileUri.
        if (images.get(position).isChecked()) {
            zoomable.setImageUri(Uri.parse(images.get(position).getFileName()));
        } else {
            zoomable.setImageUri(UriHelper.toFileUri(images.get(position).getPath()));
        }
        container.addView(zoomable);
        return zoomable;
    }

    private View createZoomDrawee(ViewGroup container, int position) {
        BlurLoadZoomableDrawee drawee = new BlurLoadZoomableDrawee(container.getContext());
        if (images.get(position).isChecked()) {
            drawee.setImageUrl(images.get(position).getFileName());
        } else {
            drawee.setImageUrl(UriHelper.toFileUri(images.get(position).getPath()).toString());
        }
        container.addView(drawee);
        return drawee;
    }
}
