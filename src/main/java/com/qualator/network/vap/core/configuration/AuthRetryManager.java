/*
 * Queues requests whose token was rejected and runs a single token refresh on their behalf.
 * enqueueRetry adds a response/callback pair to the shared pendingRetries queue and calls
 * triggerRefresh. triggerRefresh lets one caller at a time through the refreshing flag and, unless
 * the last refresh ended under two seconds ago, hands the account adaptee to a background
 * RefreshTokenTask. That task either replays the queue through retryPending and RetryDrainTask or
 * fails it through onAuthStatus, then stamps lastRefreshMillis and clears the flag.
 */
package com.qualator.network.vap.core.configuration;

import android.util.Pair;

import com.jalnelix.android.lib.adaptee.AccountAdaptee;
import com.jalnelix.vap.android.Status;
import com.jalnelix.vap.android.http.Response;
import com.qualator.network.vap.core.VapCallback;
import com.qualator.network.vap.core.VapCore;
import com.qualator.network.vap.util.TaskExecutor;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Token失效处理 Manager
 */
public class AuthRetryManager {
    static final ConcurrentLinkedQueue<Pair<Response, ? extends VapCallback<?>>> pendingRetries = new ConcurrentLinkedQueue<>();

    /**
     * True while a refresh is being started or run; cleared in triggerRefresh when no task is
     * started, otherwise by RefreshTokenTask when it finishes.
     */
    static final AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * Set by RefreshTokenTask after each attempt; the initial -1 makes the first shouldRefresh
     * difference large enough to allow a refresh.
     */
    static long lastRefreshMillis = -1;

    public static void enqueueRetry(Response response, VapCallback<?> callback) {
        VapCore.getInstance().logError("LoginTAG", "addNeedRetry");
        Pair<Response, VapCallback<?>> needRetry = Pair.create(response, callback);
        pendingRetries.offer(needRetry);
        triggerRefresh();
    }

    /**
     * Exceptions, including any from reaching VapCore, are printed and swallowed so the caller
     * carries on.
     */
    public static void logout() {
        VapCore.getInstance().logError("LoginTAG", "logout");
        try {
            final AccountAdaptee adapter = VapCore.getInstance().getAdaptee().getAccountAdaptee();
            if (adapter != null) {
                adapter.logout(VapCore.getInstance().getContext(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void retryPending() {
        try {
            if (pendingRetries.size() == 0)
                return;
            TaskExecutor.runInBackground(new RetryDrainTask());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fails every queued request without retrying; the response argument is not read, and each
     * callback gets the status stored in its own response. For the listed codes the user is logged
     * out and deliverError is tried before postError. Example: RefreshTokenTask's Status(2, 31)
     * has code 2 but subCode 31, so it takes the else branch and no logout happens.
     */
    public static void onAuthStatus(Response response, Status status) {
        try {
            if (pendingRetries.size() == 0)
                return;

            if (status.getCode() == 21003
                    || status.getCode() == 21004
                    || (status.getCode() == 2 && status.getSubCode() != 31)) {
                logout();
                Pair<Response, ? extends VapCallback<?>> needRetry = null;
                while ((needRetry = pendingRetries.poll()) != null) {
                    // each callback that does not take the error gets it posted
                    if (!needRetry.second.deliverError(needRetry.first, needRetry.first.getStatus())) {
                        needRetry.second.postError(needRetry.first, needRetry.first.getStatus());
                    }
                }
                pendingRetries.clear();
            } else {
                Pair<Response, ? extends VapCallback<?>> needRetry = null;
                while ((needRetry = pendingRetries.poll()) != null) {
                    needRetry.second.postError(needRetry.first, needRetry.first.getStatus());
                }
                //兜底
                pendingRetries.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a refresh ended at 10,000 ms and this runs at 11,500 ms, so diff is 1,500 and no
     * new refresh is allowed.
     */
    public static synchronized boolean shouldRefresh() {
        long current = System.currentTimeMillis();
        long diff = current - lastRefreshMillis;
        if (diff < 2000) {
            VapCore.getInstance().logError("LoginTAG", "needRefresh false,last refresh time millis:" + diff);
            return false;
        } else {
            VapCore.getInstance().logError("LoginTAG", "needRefresh true");
            return true;
        }
    }

    public static void triggerRefresh() {
        // getAndSet lets one caller through until the flag is cleared; others return and leave
        // their entries for that caller's task.
        if (refreshing.getAndSet(true)) {
            return;
        }

        // the flag is only cleared by RefreshTokenTask, so release it when no task is started
        if (pendingRetries.size() == 0) {
            refreshing.set(false);
            return;
        }

        // Inside the two-second window no refresh starts; the queue is replayed with the current
        // token instead.
        if (!shouldRefresh()) {
            refreshing.set(false);
            retryPending();
            return;
        }

        final AccountAdaptee adapter = VapCore.getInstance().getAdaptee().getAccountAdaptee();

        // Without an adaptee nothing can refresh, so the flag is released and queued entries wait
        // for a later call.
        if (adapter != null) {
            TaskExecutor.runInBackground(new RefreshTokenTask(adapter));
        } else {
            refreshing.set(false);
        }
    }
}
