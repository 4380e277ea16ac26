/*
 * Shows one BannerItem as a banner with a BannerIndicator linked to it. The constructor inflates
 * the row, binds views through ButterKnife, then configures the banner and connects the indicator.
 * bindData hands the banner its list and starts it. A click looks up the item at the clicked
 * position, tracks the event, and opens the link either as a web view page or through Nav's URI
 * routing.
 */
package com.jalnelix.tuwen.index.item.banner;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvolin.nav.Nav;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.index.model.response.QueryIndexResponse;
import com.jalnelix.tuwen.model.response.ToWebViewPageBundle;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.activity.WebViewActivity;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.utils.TrackUtils;
import com.youth.banner.Banner;

public class BannerViewHolder extends BindableViewHolder<BannerItem> {

    @BindView(R.id.banner)
    Banner banner;

    @BindView(R.id.banner_indicator)
    BannerIndicator bannerIndicator;

    public BannerViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_layout_banner, parent, false));
        ButterKnife.bind(this, itemView);
        banner.setBannerStyle(0);
        banner.setImageLoader(new BannerImageLoader());
        banner.setDelayTime(4000);
        banner.setOnBannerListener(bannerClickListener);
        // Must come after ButterKnife.bind, because setBanner looks up the pager inside the bound
        // banner view.
        bannerIndicator.setBanner(banner);
    }

    private com.youth.banner.listener.OnBannerListener bannerClickListener = position -> {
        // Skips the click when no item is bound, the list is null, or the position lies outside 0
        // to size − 1.
        if (data != null && data.getBanners() != null && data.getBanners().size() > position && position >= 0) {
            QueryIndexResponse.Banner bannerInfo = data.getBanners().get(position);
            TrackUtils.trackEvent("main", "main_banner", bannerInfo.link);
            
            Intent intent = Nav.from(itemView.getContext()).resolveIntent(bannerInfo.link);
            // The link is resolved first, so a link that resolves to WebViewActivity opens through
            // PageRouter.openWebView with title, description and cover attached. Any other target
            // is opened by Nav.toUri.
            if (WebViewActivity.class.getName().equals(intent.getComponent().getClassName())) {
                ToWebViewPageBundle bundle = toWebViewBundle(bannerInfo);
                PageRouter.openWebView(itemView.getContext(), bundle);
            } else {
                Nav.from(itemView.getContext()).toUri(bannerInfo.link);
            }
        }
    };

    @Override
    public void bindData(BannerItem data) {
        // Replaces the banner's items with this item's list and then starts the banner.
        banner.setImages(data.getBanners());
        banner.start();
    }

    /**
     * Copies the link into url and copies title, desc and imgUrl into ExtraInfo, with needShare
     * always set to true.
     */
    private ToWebViewPageBundle toWebViewBundle(QueryIndexResponse.Banner banner) {
        ToWebViewPageBundle bundle = new ToWebViewPageBundle();
        ToWebViewPageBundle.ExtraInfo extraInfo = new ToWebViewPageBundle.ExtraInfo();
        bundle.url = banner.link;
        extraInfo.title = banner.title;
        extraInfo.desc = banner.desc;
        extraInfo.coverImgUrl = banner.imgUrl;
        extraInfo.needShare = true;
        bundle.extraInfo = extraInfo;
        return bundle;
    }

    /**
     * Factory for MultiTypeAdapter; create delegates to createHolder, which returns the concrete
     * BannerViewHolder type.
     */
    public static class BannerViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {

        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            return createHolder(parent);
        }

        protected BannerViewHolder createHolder(@NonNull ViewGroup parent) {
            return new BannerViewHolder(parent);
        }
    }
}
