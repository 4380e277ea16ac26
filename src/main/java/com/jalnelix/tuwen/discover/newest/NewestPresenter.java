/*
 * Loads the newest discover list one page at a time through DiscoverApi, with caching handled by
 * SupportCachePresenter under this class's simple name. The first page resets the page counter and
 * sends the time stored under last_req_discover. Later pages send only the counter, which
 * onDataLoaded advances after each page that came from the network.
 */
package com.jalnelix.tuwen.discover.newest;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jalnelix.tuwen.model.request.DiscoverReqDTO;
import com.jalnelix.tuwen.ui.template.refreshloadmore.SupportCachePresenter;
import com.fenvolin.lib.push.PushPrefs;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.Observable;

/**
 * 发现最新列表启用缓存Presenter
 */
public class NewestPresenter extends SupportCachePresenter<NewestView> {
    private Context context;
    private int pageNumber = 1;

    public NewestPresenter(Context context) {
        this.context = context;
    }


    public void reload(boolean initialRequest,boolean checkUpdate){
        super.refreshData(initialRequest,checkUpdate);
    }

    @NonNull
    @Override
    protected Class getViewClass() {
        return NewestView.class;
    }

    @Override
    protected Observable createFirstPageSource() {
        DiscoverReqDTO discoverReqDTO = new DiscoverReqDTO();
        discoverReqDTO.systemTime =
                PushPrefs.getLong(context, "last_req_discover");
        discoverReqDTO.pageNumber = 1;
        // Resetting the counter here restarts paging: after this page loads it becomes 2, so the
        // next createNextPageSource asks for page 2.
        pageNumber = 1;
        return VapManager.INSTANCE.getService(DiscoverApi.class).fetchDiscover(discoverReqDTO);
    }

    @Override
    protected Observable createNextPageSource() {
        DiscoverReqDTO discoverReqDTO = new DiscoverReqDTO();
        // The counter has already been advanced past the last network page, so it is sent as is
        // and no system time is set.
        discoverReqDTO.pageNumber = pageNumber;
        return VapManager.INSTANCE.getService(DiscoverApi.class).fetchDiscover(discoverReqDTO);
    }

    @Override
    protected void onDataLoaded(Object data, boolean isFirstPage, boolean isCacheData) {
        super.onDataLoaded(data, isFirstPage, isCacheData);
        // Only network pages advance the counter; a page served from cache leaves it unchanged.
        if(!isCacheData){
            pageNumber++;
        }
    }

    @Override
    protected String getCacheKey() {
        // Using the runtime class name gives each subclass its own cache entry.
        return getClass().getSimpleName();
    }


}
