/*
 * Turns index-page responses into one flat list of typed rows for a multi-type list, and tells the
 * list what changed. The constructor maps view-type keys to holder factories, and each row's
 * getViewType picks its factory: ArticleItem returns 1 and LabelItem returns 4. A refresh rebuilds
 * the whole list in the order banner, channel, label, articles. A load-more page only appends
 * article rows at the end, so the header rows come only from a refresh.
 */
package com.jalnelix.tuwen.index.adapter;

import android.support.annotation.NonNull;

import com.jalnelix.tuwen.index.item.article.ArticleInfoViewHolder;
import com.jalnelix.tuwen.index.item.article.ArticleItem;
import com.jalnelix.tuwen.index.item.banner.BannerItem;
import com.jalnelix.tuwen.index.item.banner.BannerViewHolder;
import com.jalnelix.tuwen.index.item.channel.ChannelItem;
import com.jalnelix.tuwen.index.item.channel.ChannelVIewHolder;
import com.jalnelix.tuwen.index.item.label.LabelItem;
import com.jalnelix.tuwen.index.item.label.LabelViewHolder;
import com.jalnelix.tuwen.index.model.response.QueryIndexResponse;
import com.jalnelix.tuwen.model.data.ArticleInfoBean;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页文章列表显示的Adapter.
 */
public class IndexListAdapter extends MultiTypeAdapter implements LoadMoreAdapter<QueryIndexResponse, QueryIndexResponse> {

    /**
     * Rows in display order. getItemType and getItemCount read this list directly, so each change
     * to it is paired with a notify call.
     */
    private List<ItemType> items;

    public IndexListAdapter() {
        items = new ArrayList<>();

        putDelegate(1, new ArticleInfoViewHolder.ArticleInfoViewHolderFactory());
        putDelegate(2, new BannerViewHolder.BannerViewHolderFactory());
        putDelegate(4, new LabelViewHolder.LabelViewHolderFactory());
        putDelegate(3, new ChannelVIewHolder.ChannelViewHolderFactory());
    }

    @Override
    public
    @NonNull
    ItemType getItemType(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onRefreshData(QueryIndexResponse daraPage) {

        // Old rows are dropped first, so rows missing from the new page do not linger. A null or
        // empty banner or channel list adds no row.
        items.clear();
        if (daraPage.banners != null && daraPage.banners.size() > 0) {
            BannerItem bannerItem = new BannerItem();
            bannerItem.setBanners(daraPage.banners);
            items.add(bannerItem);
        }
        if (daraPage.channels != null && daraPage.channels.size() > 0) {
            ChannelItem channelItem = new ChannelItem();
            channelItem.setChannels(daraPage.channels);
            items.add(channelItem);
        }
        // A non-null but empty article list still adds the label row.
        if (daraPage.items != null) {
            LabelItem labelItem = new LabelItem();
            labelItem.setText("编辑推荐");
            items.add(labelItem);
            for (ArticleInfoBean bean : daraPage.items) {
                ArticleItem item = new ArticleItem();
                item.copyFrom(bean);
                items.add(item);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onMoreData(QueryIndexResponse daraPage) {

        // start is the index of the last old row, or -1 when the list is empty. Example: 5 rows
        // give start 4; adding 3 articles makes 8 rows, inserted = 7 - 4 = 3, and rows 5 to 7 are
        // announced.
        int start = items.size() -1 ;
        if (daraPage.items != null) {
            for (ArticleInfoBean bean : daraPage.items) {
                ArticleItem item = new ArticleItem();
                item.copyFrom(bean);
                items.add(item);
            }
        }
        int inserted = items.size() -1  - start;
        // A page with a null or empty article list notifies nothing.
        if (inserted > 0) {
            // new items start right after the previous last item
            notifyItemRangeInserted(start + 1, inserted);
        }
    }
}
