/*
 * Builds the network requests for the channel list: a first-page request on refresh and a
 * next-page request on load-more, both made through the ChannelApi service. The pageNumber field
 * is shared between the two sources. The first-page source resets it, and the next-page source
 * advances it only once a response arrives. isEmptyData tells the base presenter when a response
 * carries no items.
 */
package com.jalnelix.tuwen.discover.channel;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jalnelix.tuwen.discover.channel.model.GetChannelListRequest;
import com.jalnelix.tuwen.discover.channel.model.GetChannelListResponse;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMorePresenter;
import com.fenvolin.lib.push.PushPrefs;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.Observable;

public class ChannelListPresenter extends RefreshLoadMorePresenter<ChannelView> {
    private int pageNumber = 1;
    private Context context;

    public ChannelListPresenter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected Class getViewClass() {
        return ChannelView.class;
    }

    @Override
    protected Observable createFirstPageSource() {
        // A refresh restarts paging so the next createNextPageSource asks for page 2.
        pageNumber = 1;
        GetChannelListRequest request = new GetChannelListRequest();
        request.pageNumber = pageNumber;
        // Sends the timestamp that ChannelFragment.showData saved, or 0 when none has been stored
        // yet.
        request.channelTime = PushPrefs.getLongWithDefault(context, "last_req_channel_dynamic", 0L);
        return VapManager.INSTANCE.getService(ChannelApi.class).fetchChannelList(request);
    }

    @Override
    protected Observable createNextPageSource() {
        GetChannelListRequest request = new GetChannelListRequest();
        // After a refresh the pages requested go 2, 3, 4 and onward; the counter moves only once a
        // page arrives, so a failed page is asked for again.
        final int nextPage = pageNumber + 1;
        request.pageNumber = nextPage;
        return VapManager.INSTANCE.getService(ChannelApi.class).fetchChannelList(request)
                .doOnNext(response -> pageNumber = nextPage);
    }

    @Override
    protected boolean isEmptyData(Object data) {
        // A response whose items are null or empty counts as empty; other data types fall back to
        // the base check.
        return data instanceof GetChannelListResponse ? (((GetChannelListResponse) data).items == null
                || ((GetChannelListResponse) data).items.size() == 0 ) : super.isEmptyData(data);
    }
}
