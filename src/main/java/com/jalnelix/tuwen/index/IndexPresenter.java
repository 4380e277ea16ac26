package com.jalnelix.tuwen.index;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jalnelix.tuwen.index.model.request.QueryIndexParam;
import com.jalnelix.tuwen.index.model.response.QueryIndexResponse;
import com.jalnelix.tuwen.message.center.MessageCenter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.SupportCachePresenter;
import com.fenvolin.lib.push.PushPrefs;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.Observable;

/**
 * This presenter loads the index list, and the cache key is the simple class name.
 */
public class IndexPresenter extends SupportCachePresenter<IndexView> {

    private Context context;
    /**
     * This is the page number sent by the next load-more request. A refresh resets it to 1.
     */
    private int pageNumber = 1;

    public IndexPresenter(Context context) {
        this.context = context;
    }

    public void refresh(boolean fromCache, boolean loadMore) {
        refreshData(fromCache, loadMore);
    }

    @NonNull
    @Override
    protected Class getViewClass() {
        return IndexView.class;
    }

    @Override
    protected Observable createFirstPageSource() {
        QueryIndexParam param = new QueryIndexParam();
        param.pageNumber = 1;
        // A refresh sends the timestamp stored by the last loaded response, or 0 if nothing has
        // been saved yet.
        param.channelTime = PushPrefs.getLongWithDefault(context, "index_main_last_timestamp", 0L);
        this.pageNumber = 1;
        return VapManager.INSTANCE.getService(IndexApi.class).queryIndex(param);
    }

    @Override
    protected Observable createNextPageSource() {
        QueryIndexParam param = new QueryIndexParam();
        // Load-more requests carry no channelTime, only the page number.
        param.pageNumber = this.pageNumber;
        return VapManager.INSTANCE.getService(IndexApi.class).queryIndex(param);
    }

    @Override
    public void refreshData(boolean fromCache, boolean loadMore) {
        super.refreshData(fromCache, loadMore);
        // Every load, whether a refresh or a load-more, also refreshes the unread message count.
        MessageCenter.getInstance().fetchUnreadCount();
    }

    @Override
    protected void onDataLoaded(Object response, boolean fromCache, boolean loadMore) {
        super.onDataLoaded(response, fromCache, loadMore);
        if (response instanceof QueryIndexResponse) {
            QueryIndexResponse indexResponse = (QueryIndexResponse) response;
            // Every QueryIndexResponse overwrites the stored timestamp, whether it came from the
            // cache or from load-more.
            PushPrefs.putLong(context, "index_main_last_timestamp", indexResponse.timestamp);
        }
        // The page number advances after every server result (the flag is false for them). For
        // example, a refresh sets it to 1 and its result moves it to 2.
        if (!loadMore) {
            pageNumber++;
        }
    }

    @Override
    protected String getCacheKey() {
        return this.getClass().getSimpleName();
    }
}
