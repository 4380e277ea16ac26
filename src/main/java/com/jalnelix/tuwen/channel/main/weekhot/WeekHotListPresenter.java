/*
 * Loads weekly popular articles for one channel page by page through the VapManager service and
 * reports each outcome on the EventBus. The base presenter calls createFirstPageSource on refresh
 * and createNextPageSource on load-more. pageNumber is shared between them: the first resets it to
 * 1 and the second advances it only when a page arrives. A response with null or no items counts
 * as both empty and the last page.
 */
package com.jalnelix.tuwen.channel.main.weekhot;

import android.support.annotation.NonNull;

import com.jalnelix.tuwen.channel.api.WeekHotArticlesApi;
import com.jalnelix.tuwen.channel.main.event.OnRefreshDataCompleteEvent;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMorePresenter;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

public class WeekHotListPresenter extends RefreshLoadMorePresenter<WeekHotArticleView> {

    /**
     * Defaults to 0 until setChannelId is called. It is read each time a request is built, so it
     * must be set before the first load.
     */
    private int channelId;

    private int pageNumber = 1;

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId(){
        return this.channelId;
    }

    @Override
    @NonNull
    protected Class getViewClass() {
        return WeekHotArticleView.class;
    }

    @Override
    protected Observable createFirstPageSource() {

        GetWeekHotArticlesParam param = new GetWeekHotArticlesParam();
        param.channelId = channelId;
        // Resetting here makes a refresh restart paging from page 1 whatever load-more had
        // reached.
        pageNumber = 1;
        param.pageNumber = pageNumber;

        return VapManager.INSTANCE.getService(WeekHotArticlesApi.class)
                .listWeekHotArticles(param);
    }

    @Override
    protected Observable createNextPageSource() {

        GetWeekHotArticlesParam param = new GetWeekHotArticlesParam();
        param.channelId = channelId;
        // The page number advances only once the page arrives, so a failed page is asked for
        // again.
        final int nextPage = pageNumber + 1;
        param.pageNumber = nextPage;

        return VapManager.INSTANCE.getService(WeekHotArticlesApi.class)
                .listWeekHotArticles(param)
                .doOnNext(response -> pageNumber = nextPage);
    }

    @Override
    protected void onDataLoaded(Object requested, boolean isLoadMore, boolean reset) {
        super.onDataLoaded(requested, isLoadMore, reset);

        // Listeners get the response, the view, and LOADING_SUCCESS for an appended page or
        // SUCCESS for a refresh.
        EventBus.getDefault().post(new OnRefreshDataCompleteEvent(requested,
                getView(),
                isLoadMore ? OnRefreshDataCompleteEvent.Status.LOADING_SUCCESS : OnRefreshDataCompleteEvent.Status.SUCCESS));
    }

    @Override
    protected void onLoadError(Throwable error, boolean isLoadMore) {

        super.onLoadError(error, isLoadMore);

        // Errors are posted after the base class handles them, with this presenter as the source
        // along with the load-more flag.
        EventBus.getDefault().post(new OnRefreshDataCompleteEvent(this, error, isLoadMore));
    }

    @Override
    protected boolean isEmptyData(Object listObj) {
        if(listObj instanceof GetWeekHotArticlesResponse){
            GetWeekHotArticlesResponse list = (GetWeekHotArticlesResponse) listObj;
            return list.items == null || list.items.isEmpty();
        }else{
            return super.isEmptyData(listObj);
        }
    }

    @Override
    protected boolean isLastPage(Object pageObj) {
        if(pageObj instanceof GetWeekHotArticlesResponse){
            GetWeekHotArticlesResponse page = (GetWeekHotArticlesResponse) pageObj;
            // An empty page stops further load-more requests.
            return page.items == null || page.items.isEmpty();
        }else{
            return super.isLastPage(pageObj);
        }
    }
}
