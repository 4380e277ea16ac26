/*
 * Fills the feedback list from the first page of results. It records whether more pages exist, the
 * id that new messages will reply to, and the server time used for later page requests, then shows
 * the items and scrolls to the newest one. On error it shows the empty view instead.
 */
package com.jalnelix.android.feedback;

import com.jalnelix.android.feedback.datetime.FeedbackTimeFormatter;
import com.jalnelix.android.feedback.vap.model.FeedbackItem;
import com.jalnelix.android.feedback.vap.model.QueryFeedbackResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

import java.util.List;

/**
 * 类FirstPageCallback.java的实现描述：首页回调
 */
class FirstPageCallback extends SimpleCallback<QueryFeedbackResponse> {

    final FetchFirstPageTask owner;


    FirstPageCallback(FetchFirstPageTask owner) {
        this.owner = owner;
    }

    @Override
    public void handleSuccess(QueryFeedbackResponse response) {
        // Hidden first so the empty view never covers a list that is about to be filled.
        owner.activity.recyclerView.setEmptyEnabled(false);
        if (response != null) {

            owner.activity.hasNextPage = response.nextPage;

            final List<FeedbackItem> items = response.items;
            //格式化时间
            FeedbackTimeFormatter.updateFormatTimes(items);
            if (items != null && items.size() > 0) {

                // A new message replies to the last item: its replyId, or its feedbackId when
                // replyId is 0. For example a last item with replyId 0 and feedbackId 42 gives 42.
                owner.activity.lastReplyId = items.get(items.size() - 1).replyId;
                if (owner.activity.lastReplyId == 0) {
                    owner.activity.lastReplyId = items.get(items.size() - 1).feedbackId;
                }
                // Stored for loadNextPage, which sends it with every later page query.
                owner.activity.serverTime = response.serverTime;

                if (!owner.activity.hasNextPage) {

                    // Only when there is no older page does the welcome item go at index 0, the
                    // top of the list.
                    items.add(0, owner.activity.createWelcomeItem());
                }
                owner.activity.adapter.setItems(items);
                //滚动到底部
                owner.activity.recyclerView.scrollToPosition(owner.activity.adapter.getItemCount() - 1);

                owner.activity.refreshLayout.setRefreshing(false);

            } else {
                // An empty first page still shows one item, the welcome text.
                owner.activity.adapter.setSingleItem(owner.activity.createWelcomeItem());
            }

        }
        //停止刷新
        owner.activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void handleError(Status status) {
        owner.activity.refreshLayout.setRefreshing(false);
        owner.activity.recyclerView.setEmptyEnabled(true);
        // Tells the list to redraw so the empty view appears.
        owner.activity.adapter.notifyDataSetChanged();
    }
}
