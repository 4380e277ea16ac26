/*
 * Keeps every article draft in an in-memory list, loaded lazily from shared preferences as a JSON
 * array, and writes that list back on a background "save-draft" HandlerThread. Each public method
 * first calls checkInit, so the first call from any thread binds the preferences, starts the
 * thread and parses the stored list. Mutating methods change the list at once under the enum
 * instance lock, then post a message whose callback copies the list and commits it as JSON.
 * Real-time saves are throttled to about one write per 500 ms and also record the id of the draft
 * being edited under a separate key. Removing a draft also deletes the local files its items refer
 * to, on an RxJava IO thread.
 */
package com.jalnelix.tuwen.article.draft;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.lib.ut.bean.PageEvent;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.article.model.data.DraftArticleData;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.utils.ObjectUtils;
import com.fenvolin.lib.push.PushPrefs;
import com.jalnelix.tuwen.utils.StorageUtils;
import com.jalnelix.tuwen.utils.TrackUtils;
import com.jalnelix.tuwen.utils.UriHelper;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum DraftManager {
    INSTANCE;

    /**
     * Draft id meaning "no draft": the save methods ignore data carrying it, and when it is the
     * editing id the editing key is removed rather than written.
     */
    public static final int INVALID_DRAT_ID = 0;

    private final String PREFERENCE_DRAFT_KEY = "draft";
    private final String PREFERENCE_EDITING_DRAFT_KEY = "editing_draft_key";

    private final int MESSAGE_SAVE_DRAFT = 1;
    private final int MESSAGE_SAVE_REAL_TIME_DRAFT = 2;
    private final int MESSAGE_CLEAR_REAL_TIME_DRAFT = 3;

    /**
     * Minimum gap in milliseconds between two real-time draft writes, measured from
     * lastSaveRealTimeDraftTime.
     */
    private final long SAVE_REAL_TIME_DRAFT_DURATION = 500;

    private SharedPreferences sp;
    private Handler saveDraftHandler;
    private HandlerThread saveDraftThread;
    /**
     * Null until init(Context) runs; read and changed under the instance lock, and copied by
     * saveDraftListSync before it is serialized.
     */
    private List<DraftArticleData> draftArticleDataList;

    /**
     * Written on the save thread each time a real-time save runs. It starts at 0, so the first
     * real-time save after launch is always posted without delay.
     */
    private long lastSaveRealTimeDraftTime = 0;

    /**
     * Id of the draft last passed to saveRealTimeDraftAsync; the callback persists it under the
     * editing key when the throttled write finally runs.
     */
    private long saveRealTimeDraftId = INVALID_DRAT_ID;

    /**
     * Runs on the save-draft thread. Returning true for the three known messages marks them
     * handled, so the Handler does not fall through to handleMessage.
     */
    private Handler.Callback callback = msg -> {
        switch (msg.what) {
            case MESSAGE_SAVE_DRAFT:// save draft asynchronous
            {
                saveDraftListSync();
            }
            return true;
            case MESSAGE_SAVE_REAL_TIME_DRAFT: {
                // The timestamp is taken before the write, so the 500 ms window is counted from
                // the start of the last write.
                lastSaveRealTimeDraftTime = System.currentTimeMillis();
                saveDraftListSync();
                // The editing key lets getRealTimeDraftSync find the in-progress draft after a
                // restart; with no valid id the key is removed instead of storing 0.
                if (saveRealTimeDraftId == INVALID_DRAT_ID) {
                    sp.edit().remove(PREFERENCE_EDITING_DRAFT_KEY).commit();
                } else {// save editing draft
                    sp.edit().putLong(PREFERENCE_EDITING_DRAFT_KEY,
                            saveRealTimeDraftId).commit();
                }
            }
            return true;
            case MESSAGE_CLEAR_REAL_TIME_DRAFT: {
                sp.edit().remove(PREFERENCE_EDITING_DRAFT_KEY).commit();
            }
            return true;
            default:
                break;
        }
        return false;
    };

    /**
     * True once the preferences are bound, which happens first in init(Context).
     */
    public synchronized boolean isInited() {
        return null != sp;
    }

    /**
     * initialize draft list, this action is not necessary
     */
    public synchronized void init() {
        checkInit();
    }

    /**
     * get draft list sync
     */
    public synchronized List<DraftArticleData> getDraftArticleListSync() {
        // Returns copies made with the copy constructor, so callers can change them without
        // touching the managed list.
        checkInit();
        final List<DraftArticleData> list = new ArrayList<>();
        for (DraftArticleData data : draftArticleDataList) {
            list.add(new DraftArticleData(data));
        }
        return list;
    }

    /**
     * get draft article data sync
     */
    public synchronized DraftArticleData getDraftArticleDataSync(long draftId) {
        checkInit();
        for (DraftArticleData data : draftArticleDataList) {
            if (null != data && ObjectUtils.equalsSafe(data.getDraftId(), draftId)) {
                return data;
            }
        }
        return null;
    }

    public synchronized DraftArticleData getDraftArticleDataByArticleIdSync(String articleId) {
        // A null or empty article id returns null without triggering lazy loading.
        if (TextUtils.isEmpty(articleId)) {
            return null;
        }

        checkInit();
        for (DraftArticleData data : draftArticleDataList) {
            if (null != data && ObjectUtils.equalsSafe(data.getArticleId(), articleId)) {
                return data;
            }
        }
        return null;
    }

    /**
     * save draft, this action can execute in all threads
     */
    public synchronized void saveDraftAsync(DraftArticleData data) {
        // Data with the invalid id is dropped silently, since it could never be looked up again.
        if (null == data || data.getDraftId() == INVALID_DRAT_ID) {
            return;
        }

        checkInit();
        // Drafts with no content are removed rather than stored. Otherwise an entry that
        // List.indexOf matches through equals is updated in place, or a copy is appended, and the
        // JSON write happens later on the save thread.
        if (data.isEmpty()) {
            removeDraftAsync(data);
        } else {
            final int index = draftArticleDataList.indexOf(data);
            if (index >= 0) {
                draftArticleDataList.get(index).update(data);
            } else {
                draftArticleDataList.add(new DraftArticleData(data));
            }
            saveDraftHandler.sendEmptyMessage(MESSAGE_SAVE_DRAFT);
        }
    }

    /**
     * remove draft data sync, returns the number of remaining drafts
     */
    public synchronized int removeDraftSync(DraftArticleData data) {
        checkInit();
        if (draftArticleDataList.remove(data)) {
            clearDraftContentCacheDataAsync(data);
            checkInit();
            saveDraftListSync();
        }
        return draftArticleDataList.size();
    }

    /**
     * remove draft data, remove failed will return false
     */
    public synchronized boolean removeDraftAsync(DraftArticleData data) {
        // The removal happens at once; only the preference write is deferred to the save thread.
        checkInit();
        final boolean result = draftArticleDataList.remove(data);
        if (result) {
            clearDraftContentCacheDataAsync(data);
            checkInit();
            saveDraftHandler.sendEmptyMessage(MESSAGE_SAVE_DRAFT);
        }
        return result;
    }

    /**
     * Removes only the first draft with a matching article id; the break ends the for-each right
     * after the list is modified.
     */
    public synchronized boolean removeDraftByArticleIdAsync(String articleId) {
        boolean result = false;
        if (!TextUtils.isEmpty(articleId)) {
            checkInit();
            for (DraftArticleData data : draftArticleDataList) {
                if (ObjectUtils.equalsSafe(data.getArticleId(), articleId)) {
                    draftArticleDataList.remove(data);
                    clearDraftContentCacheDataAsync(data);
                    saveDraftHandler.sendEmptyMessage(MESSAGE_SAVE_DRAFT);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same as removeDraftByArticleIdAsync, but matches on draft id, and the invalid id matches
     * nothing.
     */
    public synchronized boolean removeDraftByDraftIdAsync(long draftId) {
        boolean result = false;
        if (draftId != INVALID_DRAT_ID) {
            checkInit();
            for (DraftArticleData data : draftArticleDataList) {
                if (ObjectUtils.equalsSafe(data.getDraftId(), draftId)) {
                    draftArticleDataList.remove(data);
                    clearDraftContentCacheDataAsync(data);
                    saveDraftHandler.sendEmptyMessage(MESSAGE_SAVE_DRAFT);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * has real time draft synchronized
     */

    public boolean hasRealTimeDraftSync() {
        // Reads only the persisted editing key, so a real-time save still waiting in the queue is
        // not reflected yet.
        checkInit();
        long draftId = sp.getLong(PREFERENCE_EDITING_DRAFT_KEY, INVALID_DRAT_ID);
        return INVALID_DRAT_ID != draftId;
    }

    /**
     * get real time draft synchronized
     */
    public synchronized DraftArticleData getRealTimeDraftSync() {
        // Returns null both when no editing id is stored and when that id is no longer in the
        // list.
        checkInit();
        long draftId = sp.getLong(PREFERENCE_EDITING_DRAFT_KEY, INVALID_DRAT_ID);
        if (draftId == INVALID_DRAT_ID) {//no real time draft
            return null;
        }

        return getDraftArticleDataSync(draftId);
    }

    /**
     * save real time draft, this action can execute in all threads
     */
    public synchronized void saveRealTimeDraftAsync(DraftArticleData data) {
        // Empty data is still recorded as the editing draft: its list entry is removed, but
        // saveRealTimeDraftId is set. Worked throttle: last write at t=1000 and a call at t=1200
        // give timeDiff 200 ≤ 500, so one write is queued for 300 ms later; a call at t=1600 gives
        // 600 > 500 and is sent at once.
        if (null == data || data.getDraftId() == INVALID_DRAT_ID) {
            return;
        }

        checkInit();
        saveRealTimeDraftId = data.getDraftId();
        final long timeDiff = System.currentTimeMillis() - lastSaveRealTimeDraftTime;
        final int index = draftArticleDataList.indexOf(data);
        if (index >= 0) {
            if (data.isEmpty()) {
                draftArticleDataList.remove(index);
            } else {
                draftArticleDataList.get(index).update(data);
            }
        } else if (!data.isEmpty()) {
            draftArticleDataList.add(new DraftArticleData(data));
        }

        if (timeDiff > SAVE_REAL_TIME_DRAFT_DURATION) {
            checkInit();
            saveDraftHandler.sendEmptyMessage(MESSAGE_SAVE_REAL_TIME_DRAFT);
        } else {
            // Dropping the pending message before re-posting keeps at most one delayed real-time
            // save in the queue, so rapid edits collapse into a single write.
            saveDraftHandler.removeMessages(MESSAGE_SAVE_REAL_TIME_DRAFT);
            saveDraftHandler.sendEmptyMessageDelayed(MESSAGE_SAVE_REAL_TIME_DRAFT,
                    SAVE_REAL_TIME_DRAFT_DURATION - timeDiff);
        }
    }

    /**
     * clear real time draft asynchronous
     */
    public void clearRealTimeDraftAsync() {
        // Uses the same handler queue as the saves, so the key removal is ordered with the other
        // writes on the save thread.
        checkInit();
        saveDraftHandler.sendEmptyMessage(MESSAGE_CLEAR_REAL_TIME_DRAFT);
    }

    /**
     * Each piece is created only while still null, so repeated calls do no harm. The preferences
     * must be bound before the stored list is read from them.
     */
    private synchronized void init(Context context) {
        if (null == sp) {
            sp = PushPrefs.getPreferences(context);
        }

        if (null == saveDraftThread) {
            saveDraftThread = new HandlerThread("save-draft");
            saveDraftThread.start();
            // The callback runs on the new thread's looper, keeping serialization and commits off
            // the caller's thread.
            saveDraftHandler = new Handler(saveDraftThread.getLooper(), callback);
        }

        if (null == draftArticleDataList) {
            final String s = sp.getString(PREFERENCE_DRAFT_KEY, null);
            if (TextUtils.isEmpty(s)) {
                draftArticleDataList = new ArrayList<>();
            } else {
                // fastjson turns the stored JSON array back into DraftArticleData objects.
                draftArticleDataList = JSON.parseArray(s, DraftArticleData.class);
            }
        }
    }

    private void checkInit() {
        if (null == sp) {
            // Lazy initialization uses the application instance as the Context; init(Context)
            // itself is synchronized.
            init(TuWenApp.getInstance());
        }
    }

    private void clearDraftContentCacheDataAsync(DraftArticleData data) {
        if (null == data) {
            return;
        }

        // Files are deleted on the RxJava IO scheduler, so removal methods return without waiting
        // for disk work.
        Observable.just(data).subscribeOn(Schedulers.io()).subscribe(draftArticleData -> clearDraftContentCacheDataSync(draftArticleData));
    }

    /**
     * For each item, deletes the item's URL when it is a local file, then scans the item's extra
     * text for quoted URIs and deletes those that are local files too.
     */
    private void clearDraftContentCacheDataSync(DraftArticleData data) {
        if (null == data || null == data.getItems()) {
            return;
        }

        final Pattern pattern = Pattern.compile("\"((file)?:\\/\\/[^\\s\"]+)\"");

        for (DraftArticleItem item : data.getItems()) {
            if (StorageUtils.isLocalFile(item.getUrl())) {
                final File file = new File(UriHelper.getPath(item.getUrl()));
                file.delete();
            }

            if (!TextUtils.isEmpty(item.getExtra())) {
                final Matcher matcher = pattern.matcher(item.getExtra());

                while (matcher.find()) {
                    if (matcher.groupCount() == 2) {
                        final String uri = matcher.group(1);
                        if (StorageUtils.isLocalFile(uri)) {
                            final File file = new File(UriHelper.getPath(uri));
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * The copy is taken under the lock, so serialization and the commit run without holding it.
     * removeDraftSync can call this while it already holds the lock, because Java monitors are
     * reentrant.
     */
    private void saveDraftListSync() {
        final List<DraftArticleData> list = new ArrayList<>();
        synchronized (this) {
            list.addAll(draftArticleDataList);
        }

        try {
            final String s = JSON.toJSONString(list);
            sp.edit().putString(PREFERENCE_DRAFT_KEY, s).commit();
        } catch (Exception e) {
            e.printStackTrace();
            TrackUtils.commitEvent(
                    new PageEvent.Builder()
                            .setEventId(2101)
                            .setPageName("darft")
                            .setEventName("save draft error")
                            .setEventLabel(e.toString())
            );
        }
    }
}
