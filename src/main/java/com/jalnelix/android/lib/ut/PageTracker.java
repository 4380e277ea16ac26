/*
 * Tracks page views for analytics from activity and fragment lifecycle events, which arrive
 * through LifecycleManager once init registers the single shared instance. A resume builds a new
 * current page record and stores it in pageStack; the record holds a name, a rising sequence
 * number, a start time and a key. A pause clones that record, adds intent or argument values, and
 * reports how long the page was shown. It then keeps the page's name as referPage. Start and stop
 * events keep a count of started activities, and when none remain or the screen is off, the
 * session time is saved and cached data is uploaded. trackEvent and reportSession report against
 * the current page and the session state.
 */
package com.jalnelix.android.lib.ut;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.jalnelix.android.lib.lifecycle.app.LifecycleManager;
import com.jalnelix.android.lib.lifecycle.app.LifecycleState;
import com.jalnelix.android.lib.lifecycle.app.Parameter;
import com.jalnelix.android.lib.lifecycle.app.SPMFragment;
import com.jalnelix.android.lib.lifecycle.listener.LifecycleListener;
import com.jalnelix.android.lib.ut.storage.StatStorage;
import com.jalnelix.android.lib.ut.bean.EventData;
import com.jalnelix.android.lib.ut.bean.LogRecord;
import com.jalnelix.android.lib.ut.bean.PageEvent;
import com.jalnelix.android.lib.ut.util.ApplicationHolder;
import com.jalnelix.android.lib.ut.util.NetworkUtils;
import com.jalnelix.android.lib.ut.util.ReportUtil;
import com.jalnelix.android.lib.ut.util.UrlParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class PageTracker implements LifecycleListener {
    /**
     * Pages recorded on resume and removed on activity destroy or fragment view destroy; lookups
     * rely on EventData equality, and the destroy handlers probe with a record that carries only
     * the key.
     */
    private final LinkedList<EventData> pageStack = new LinkedList<>();
    /**
     * Session record made by initSession; its extra field holds the value from
     * DeviceIdManager.getUdid, which getUserId hands out as the user id.
     */
    private LogRecord sessionInfo;
    /**
     * Page most recently resumed; replaced on every activity or fragment resume except Marker
     * activities and never cleared, so events sent after a pause still attach to it.
     */
    private EventData currentPage;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile PageTracker instance = null;

    private PageTracker() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    static PageTracker getInstance() {
        if (instance == null) {
            synchronized (PageTracker.class) {
                if (instance == null) {
                    instance = new PageTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Set from uploadCached() when the app goes to background or the screen turns off; the next
     * activity start then calls startSession, which resets it to false.
     */
    private boolean sessionStarted;

    /**
     * Last action passed to trackEvent; it is sent with later events and page-leave reports.
     */
    private String lastPageName;
    /**
     * Source of each resumed page's category number; reset to 0 by initSession, so the first page
     * of a session gets 1, and read by reportSession and getPageIndex.
     */
    private AtomicInteger pageCounter = new AtomicInteger();

    /**
     * Name of the page whose leave was last reported, or empty at the start of a session; an empty
     * value on activity start triggers the launch event.
     */
    public String referPage = "";

    /**
     * Number of started but not yet stopped activities; zero means the app is treated as in
     * background.
     */
    private int activityCount = 0;


    /**
     * Does nothing before the first resume, since mergeParams skips a null page.
     */
    void putExtraParams(Map<String, String> data) {
        if (data != null && !data.isEmpty()) {
            mergeParams(data, currentPage);
        }
    }


    /**
     * Creates the extras map on first use; keys already present are overwritten by the incoming
     * values.
     */
    private void mergeParams(Map<String, String> data, EventData page) {
        if (data == null || data.isEmpty() || page == null) {
            return;
        }
        if (page.extras == null) {
            page.extras = new HashMap<>();
        }

        page.extras.putAll(data);
    }


    public void trackEvent(String action, Map<String, String> params) {
        if (currentPage != null) {

            String userId = getUserId();

            StatBeanCallback callback = new StatBeanCallback(this);
            ReportUtil.reportEventDetail(ApplicationHolder.getApplication(), currentPage.name, action,userId,
                    currentPage.category, params, lastPageName, referPage, currentPage.extras, callback);
            // The action is stored after the report, so each event carries the one before it:
            // events A then B send B with A as lastPageName.
            lastPageName = action;
        }
    }

    /**
     * Reuses an existing session record. Stamps referrer with the current time in milliseconds as
     * text and resets the counter and referPage, so page numbering restarts at 1.
     */
    void initSession(Context context) {
        if (sessionInfo == null) {
            sessionInfo = new LogRecord();
        }
        sessionInfo.referrer = String.valueOf(System.currentTimeMillis());
        sessionInfo.extra = DeviceIdManager.getInstance().getUdid(context);

        pageCounter.set(0);
        referPage = "";
    }


    /**
     * The session exists before the listener can receive events. The stored session timestamp is
     * cleared so an earlier saved value is not read on the first activity start. A PageTimerTask
     * runs once, 5000 ms later, on WDUT.timer.
     */
    void init(Application application) {
        if (application != null) {
            initSession(application);
            LifecycleManager.getInstance(application)
                    .addListener(this);
            clearUserData(application);

            WDUT.timer.schedule(new PageTimerTask(this, application), 5000);
        }
    }


    private void clearUserData(Context context){
        StatStorage.clearSessionTimestamp(context);
    }

    /**
     * Resets the flag first so the next activity start does not request configuration again.
     */
    void startSession(Context context) {
        sessionStarted = false;

        UtManager.getInstance(context).requestConfig();
    }

    /**
     * Pending data is flushed only when a network is available, but the upload interval is set
     * either way.
     */
    void flushSession(Context context) {
        if (NetworkUtils.isNetworkAvailable(context)) {

            UtManager.getInstance(context).flushPending();
        }
        UtManager.getInstance(context).setUploadInterval();
    }

    /**
     * The launch is reported while referPage is empty, which holds before any page leave in this
     * session. The timestamp saved at the last background is read asynchronously and handed to
     * ExpireCheckCallback.
     */
    private void onActivityStart(Activity activity) {
        if (TextUtils.isEmpty(referPage)) {
            reportLaunch();
        }
        activityCount++;

        Context application = activity.getApplicationContext();
        StatStorage.getSessionTimestampAsync(activity, new ExpireCheckCallback(this,application));

        if (sessionStarted) {
            startSession(application);
        }
    }


    final void reportLaunch() {
        final PageEvent.Builder builder = new PageEvent.Builder();

        // Committed at once through WDUT.fastCommitEvent, carrying only event id 1009.
        WDUT.fastCommitEvent(builder.setEventId(1009));
    }

    private void onActivityResume(Activity activity) {
        if (isIgnoredActivity(activity)) {

            return;
        }
        // The previous record is kept so each ParamsBuilder can derive extra records from it;
        // every record they return is recorded too, and recordPage skips nulls.
        EventData lastPage = currentPage;
        currentPage = new EventData();
        currentPage.timestamp = System.currentTimeMillis();
        currentPage.category = pageCounter.addAndGet(1);

        if (activity instanceof Describable) {
            currentPage.name = ((Describable) activity).describe();
        }

        // The name falls back from Describable.describe() to the activity's "spm" meta-data and
        // then to the class name, so an activity with neither gets its fully qualified class name.
        if (TextUtils.isEmpty(currentPage.name)) {// custom spm
            try {
                ActivityInfo info = activity.getPackageManager().
                        getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);

                if (info.metaData != null) {
                    currentPage.name = info.metaData.getString("spm");
                }
            } catch (PackageManager.NameNotFoundException e) {
                WDUT.logger.error(e.getMessage(), e);
            }

            if (TextUtils.isEmpty(currentPage.name)) {
                currentPage.name = activity.getClass().getName();
            }
        }

        // The instance's toString() is the key that onActivityDestroy later matches on.
        currentPage.key = activity.toString();

        recordPage(currentPage);


        for (ParamsBuilder listener : listeners) {
            recordPage(listener.buildParams(lastPage, currentPage.name));
        }
    }


    /**
     * If an equal record is already stored, its extras are copied into the new record and the
     * stored one stays in the list; otherwise the new record is appended. Exceptions are logged,
     * not thrown into the lifecycle callback.
     */
    private void recordPage(final EventData page) {
        if (page != null) {

            try {
                int pos = pageStack.indexOf(page);
                if (pos > -1) {
                    EventData stored = pageStack.get(pos);

                    Map<String, String> extras = stored.extras;
                    if (extras != null && !extras.isEmpty()) {
                        mergeParams(extras, page);
                    }
                } else {
                    pageStack.add(page);
                }
            } catch (Exception e) {
                WDUT.logger.error(e.getMessage(), e);
            }
        }

    }

    /**
     * Marker activities are skipped on resume and pause, but they are still counted on start and
     * stop.
     */
    private boolean isIgnoredActivity(Activity activity) {
        return activity instanceof Marker;
    }


    /**
     * True only for a non-empty name equal to the current page's name.
     */
    private boolean isCurrentPage(String pageName) {
        return !TextUtils.isEmpty(pageName) && currentPage != null && pageName.equals(currentPage.name);
    }

    private void onFragmentPause(final Fragment fragment) {
        if (fragment == null || currentPage == null) {
            return;
        }
        // Skips when the current page's leave is already reported, meaning referPage equals its
        // name, or when the fragment is a Marker.
        if (isCurrentPage(referPage) ||
                fragment instanceof Marker) {
            return;
        }

        try {
            EventData copy = (EventData) currentPage.clone();
            if (copy.extras == null) {
                copy.extras = new HashMap<>();
            }
            // Fragment arguments come with no Uri, so only bundle values are added to the copy.
            putBundleParams(fragment.getArguments(), copy.extras, null);

            // The copy's name comes back and becomes referPage.
            referPage = reportPageLeave(ApplicationHolder.getApplication(), copy);
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
        }

    }


    private void onFragmentResume(final Fragment fragment) {
        if (fragment == null) {
            return;
        }
        EventData lastPage = currentPage;
        currentPage = new EventData();
        // The cast requires every resumed fragment to be an SPMFragment; an empty getSpm() falls
        // back to the class name.
        currentPage.name = ((SPMFragment) fragment).getSpm();

        currentPage.category = pageCounter.addAndGet(1);
        if (TextUtils.isEmpty(currentPage.name)) {// custom spm
            currentPage.name = fragment.getClass().getName();
        }
        currentPage.timestamp = System.currentTimeMillis();
        currentPage.key = fragment.toString();

        recordPage(currentPage);

        for (ParamsBuilder listener : listeners) {
            recordPage(listener.buildParams(lastPage, currentPage.name));
        }
    }

    private void onActivityPause(Activity activity) {
        if (isIgnoredActivity(activity)) {
            return;
        }
        if (currentPage == null) {
            return;
        }
        // The leave was already reported, for example by a fragment pause, so nothing is sent
        // again and the counter is lowered by one: at 3 it drops to 2, and the next resume gets 3
        // again.
        if (isCurrentPage(referPage)) {
            pageCounter.decrementAndGet();
            return;
        }

        try {
            EventData copy = (EventData) currentPage.clone();
            if (copy.extras == null) {
                copy.extras = new HashMap<>();
            }
            // Intent extras and the intent's data Uri are added to the copy before reporting.
            putIntentParams(activity.getIntent(), copy.extras);

            referPage = reportPageLeave(activity.getApplicationContext(), copy);

        } catch (CloneNotSupportedException e) {
            WDUT.logger.error(e.getMessage(), e);
        }

    }

    private void putIntentParams(Intent intent, Map<String, String> pageParams) {
        if (intent == null || pageParams == null) {
            return;
        }
        putBundleParams(intent.getExtras(), pageParams, intent.getData());
    }

    /**
     * URL values are written first and bundle values after, so if both supply the same key, the
     * bundle's value wins.
     */
    private void putBundleParams(Bundle bundle, Map<String, String> pageParams, Uri data) {
        if (pageParams == null) {
            return;
        }

        if (data != null) {
            pageParams.put("url_router_data", data.toString());

            HashMap<String, String> params = UrlParser.parse(data.toString());
            if (params != null) {
                pageParams.putAll(params);
            }
        }

        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (isPrimitiveValue(value)) {
                    pageParams.put(key, String.valueOf(value));
                }
            }
        }
    }

    /**
     * Null, numbers, text, booleans and characters are kept as String.valueOf text, so a null
     * value becomes "null"; arrays, Parcelables and nested bundles are dropped.
     */
    private boolean isPrimitiveValue(Object value) {
        return value == null || value instanceof Number || value instanceof CharSequence
                || value instanceof Boolean || value instanceof Character;
    }


    /**
     * Duration is now minus the resume time: resumed at 10000 ms and left at 13500 ms gives 3500.
     * The old referPage goes out as the previous page, and the returned name becomes the new
     * referPage.
     */
    private String reportPageLeave(Context context, EventData copy) {
        if (copy == null) {
            return "";
        }

        String userId = getUserId();

        long duration = System.currentTimeMillis() - copy.timestamp;
        PersistBeanCallback callback = new PersistBeanCallback(this, context);
        ReportUtil.reportCustomEvent(context, referPage, copy.name, userId,
                copy.category, duration, copy.extras, lastPageName, callback);
        return copy.name;
    }

    private void onActivityStop(Activity activity) {
        // Lowered before checkForeground so that stopping the last activity reads zero.
        activityCount--;
        checkForeground(activity.getApplicationContext());
    }


    /**
     * Called on every stop, so while the screen is off each stop repeats the save, the upload and
     * the diagnostics stop.
     */
    private void checkForeground(Context application) {
        PowerManager pm = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn;

        // isInteractive exists from API 20; older versions use isScreenOn.
        if (Build.VERSION.SDK_INT >= 20) {
            isScreenOn = pm.isInteractive();// >=API20
        } else {
            isScreenOn = pm.isScreenOn();
        }
        boolean isForeground = activityCount > 0;

        if (!isScreenOn || !isForeground) {

            long timestamp = System.currentTimeMillis();

            StatStorage.saveSessionTimestamp(application, timestamp);

            sessionStarted = UtManager.getInstance(application).uploadCached();

            DiagnosticsManager.getInstance().stop(application);
        }

    }

    /**
     * Reports the duration with the session record, the last left page and how many pages have
     * been numbered so far.
     */
    void reportSession(Context application, long duration) {
        SaveBeanCallback callback = new SaveBeanCallback(this, application);
        ReportUtil.reportDuration(application, duration,
                sessionInfo, referPage, pageCounter.get(), callback);
    }

    /**
     * ParamsBuilders asked on every activity or fragment resume for extra page records.
     */
    private final ArrayList<ParamsBuilder> listeners = new ArrayList<>();

    /**
     * Removes the stored record that equals a probe holding only this activity's key.
     */
    private void onActivityDestroy(Activity activity) {
        EventData copy = new EventData();
        copy.key = activity.toString();
        if (pageStack.contains(copy)) {
            pageStack.remove(copy);
        }
    }


    @Override
    public void onLifecycleEvent(LifecycleState state, Activity activity, Parameter parameter) {
        switch (state) {
            case OnStart:
                onActivityStart(activity);
                break;
            case OnResume:
                onActivityResume(activity);
                break;
            case OnPause:
                onActivityPause(activity);
                break;
            case OnStop:
                onActivityStop(activity);
                break;
            case OnDestroy:
                onActivityDestroy(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLifecycleEvent(LifecycleState state, Fragment fragment, Parameter parameter) {
        switch (state) {
            case OnResume:
                onFragmentResume(fragment);
                break;
            case OnPause:
                onFragmentPause(fragment);
                break;
            case OnDestroyView:
                onFragmentDestroyView(fragment);
                break;
            default:
                break;
        }
    }

    /**
     * Same removal as onActivityDestroy, keyed by the fragment's toString().
     */
    private void onFragmentDestroyView(Fragment fragment) {
        EventData copy = new EventData();
        copy.key = fragment.toString();
        if (pageStack.contains(copy)) {
            pageStack.remove(copy);
        }
    }

    int getPageIndex() {
        return pageCounter.get();
    }


    public String getCurrentPage() {
        return currentPage != null ? currentPage.name : "";
    }

    public void addListener(ParamsBuilder builder) {
        if (builder != null) {
            listeners.add(builder);
        }
    }

    public void removeListener(ParamsBuilder builder) {
        if (builder != null) {
            listeners.remove(builder);
        }
    }

    String getUserId() {
        return sessionInfo != null ? sessionInfo.extra : "";
    }

    void unregister(Application application) {
        if (application != null) {
            LifecycleManager.getInstance(application).removeListener(this);
        }
    }

}
