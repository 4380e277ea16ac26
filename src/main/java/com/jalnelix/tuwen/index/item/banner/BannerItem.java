/*
 * Holds the banner list for one adapter row and reports the fixed view type 2 through
 * MultiTypeAdapter.ItemType; the list stays null until setBanners is called.
 */
package com.jalnelix.tuwen.index.item.banner;

import com.jalnelix.tuwen.index.model.response.QueryIndexResponse;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

import java.util.List;

public class BannerItem implements MultiTypeAdapter.ItemType {

    private List<QueryIndexResponse.Banner> banners;

    public List<QueryIndexResponse.Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<QueryIndexResponse.Banner> banners) {
        this.banners = banners;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
