/*
 * Adapts banner pages to the banner library. createImageView inflates one page layout and stores a
 * BannerHolder in that view's tag. displayImage later casts the page object to
 * QueryIndexResponse.Banner and has the stored holder load its image URL. createImageView must
 * therefore have run on a view before displayImage is given it, since displayImage reads the tag
 * back with no check.
 */
package com.jalnelix.tuwen.index.item.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.index.model.response.QueryIndexResponse;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.ui.view.ViewOutlines;
import com.jalnelix.tuwen.utils.DeviceUtils;
import com.youth.banner.loader.ImageLoaderInterface;

public class BannerImageLoader implements ImageLoaderInterface<View> {

    @Override
    public void displayImage(Context context, Object path, View imageHolder) {
        QueryIndexResponse.Banner banner = (QueryIndexResponse.Banner) path;
        BannerHolder holder = (BannerHolder) imageHolder.getTag();
        holder.bind(banner);
    }

    @Override
    public View createImageView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.vp_item_main_banner, null);
        view.setTag(new BannerHolder(view));
        return view;
    }

    /**
     * Keeps the page's image view so each bind only sets a URL. On Lollipop and later the image
     * also gets a ViewOutlines background outline built with 0.4f.
     */
    private static class BannerHolder {

        private LucImageView bannerImage;

        private final View rootView;

        private BannerHolder(View itemView) {
            rootView = itemView;
            bannerImage = (LucImageView) itemView.findViewById(R.id.img_channel_banner);
            if (DeviceUtils.isLollipopOrLater()) {
                bannerImage.setOutlineProvider(new ViewOutlines.BackgroundOutlineProvider(0.4f));
            }
        }

        public void bind(QueryIndexResponse.Banner data) {
            bannerImage.setImageUrl(data.imgUrl);
        }
    }
}
