/*
 * Adds an older page of feedback in front of the list after a pull to refresh. It updates
 * hasNextPage from the reply, formats the item times and, on the last page, puts the welcome item
 * at the top.
 */
package com.jalnelix.android.feedback;

import com.jalnelix.android.feedback.datetime.FeedbackTimeFormatter;
import com.jalnelix.android.feedback.vap.model.FeedbackItem;
import com.jalnelix.android.feedback.vap.model.QueryFeedbackResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

import java.util.List;

/**
 * 类PageCallback.java的实现描述：分页返回
 *
 */
class PageCallback extends SimpleCallback<QueryFeedbackResponse> {

    final WDFeedbackActivity activity;

    PageCallback(WDFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleSuccess(QueryFeedbackResponse response) {

        //隐藏空
        activity.recyclerView.setEmptyEnabled(false);

        if (response != null) {
            activity.hasNextPage = response.nextPage;

            final List<FeedbackItem> items = response.items;

            /** 更新格式化时间 */
            FeedbackTimeFormatter.updateFormatTimes(items);

            if (items != null && items.size() > 0) {
                if (!activity.hasNextPage) {
                    // Index 0 goes in front of the page, so the welcome item ends up at the very
                    // top once no older page remains.
                    items.add(0, activity.createWelcomeItem());
                }
                activity.adapter.prependItems(items);
                activity.refreshLayout.setRefreshing(false);
            }

        }
        //停止刷新
        activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void handleError(Status status) {
        // The list is left as it was; the page number goes back so the next pull asks for the
        // failed page again, and the spinner stops.
        activity.queryRequest.pageNumber--;
        activity.refreshLayout.setRefreshing(false);
    }
}
