/*
 * Holds one shared unread-message total. fetchUnreadCount asks the server for the summaries on an
 * io thread and sums their unread numbers into a volatile field. getUnreadCount reads that field
 * from any thread. Callers get no notice when a fetch finishes, so they see the new total only on
 * a later read.
 */
package com.jalnelix.tuwen.message.center;

import com.jalnelix.tuwen.message.model.MessageSummaryDO;
import com.jalnelix.tuwen.message.model.MessageSummaryListRespDTO;
import com.jalnelix.tuwen.message.model.MyMsgReqDTO;
import com.jalnelix.tuwen.vap.widget.VapManager;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps the number of unread messages, summed over the message summaries.
 */
public class MessageCenter {
    private static final MessageCenter instance = new MessageCenter();

    /**
     * volatile because the io thread writes it while other threads read it.
     */
    private volatile int unreadCount;

    public interface MessageApi {
        @Api(name = "message.summaryList", scope = "lucille", version = "1.0")
        Observable<MessageSummaryListRespDTO> summaryList(MyMsgReqDTO request);
    }

    public static MessageCenter getInstance() {
        return instance;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Asks the server again when logged in; a failure keeps the last count.
     */
    public void fetchUnreadCount() {
        // When logged out no request is made and the previous total stays.
        if (!com.jalnelix.tuwen.account.AccountManager.isLoggedIn()) {
            return;
        }
        // The subscription is not kept, so it cannot be cancelled; the error handler ignores
        // failures, leaving unreadCount unchanged.
        VapManager.INSTANCE.getService(MessageApi.class)
                .summaryList(new MyMsgReqDTO())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // The total is summed before a single write, e.g. summaries with 2 and 3
                    // unread give 5; a null response or item list gives 0.
                    int count = 0;
                    if (response != null && response.items != null) {
                        for (MessageSummaryDO summary : response.items) {
                            count += summary.unreadNum;
                        }
                    }
                    unreadCount = count;
                }, error -> {
                });
    }
}
