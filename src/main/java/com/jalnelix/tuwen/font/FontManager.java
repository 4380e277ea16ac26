/*
 * Keeps the app-wide registry of fonts, holding each entry's download id and local file URI,
 * persisted as JSON in shared preferences, plus a cache of loaded typefaces. getFontTypeList loads
 * the local entries, then the remote catalogue, and merges both into the registry. Download,
 * cancel and delete change an entry and drive the download manager, whose callbacks come back
 * through FontDownloadListener. Changes call setSaveFontList, which posts to a background handler
 * thread that writes the list. init must run before entries are added, and getFontTypeList's local
 * job calls it. Registry state is guarded by the enum instance's lock.
 */
package com.jalnelix.tuwen.font;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.common.internal.Objects;
import com.fenvolin.compat.BaseApplication;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.app.widget.download.LucDownloadManager;
import com.jalnelix.tuwen.font.model.data.BaseFontBean;
import com.jalnelix.tuwen.font.model.response.GetFontListResponse;
import com.jalnelix.tuwen.utils.ObjectUtils;
import com.jalnelix.tuwen.utils.StorageUtils;
import com.jalnelix.tuwen.utils.UriHelper;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 字体管理, 包括本地字体, 下载中字体, 下载完毕字体
 */
public enum FontManager {
    /**
     * The enum constant makes this the single registry for the whole process.
     */
    INSTANCE;

    private static final String PREFERENCE_FONT_LIST = "font_list";
    private static final String PREFERENCE_KEY_JSON_LIST = "json_font_list";
    private static final String FONT_DIR = "font";

    /**
     * SaveFontListCallback switches on the literal 100, so the two values must stay equal.
     */
    private static final int MESSAGE_SAVE_FONT_LIST = 100;

    /**
     * The live registry, replaced wholesale in init by the parsed JSON list. It is read and
     * written under this instance's lock, and code that iterates it off the lock copies it first.
     */
    List<BaseFontBean> fontBeanList = new ArrayList<>();
    /**
     * Keyed by entry, so a lookup with a caller's object hits when it equals the registry entry.
     * Typefaces are only removed in deleteDownloadFont.
     */
    private Map<BaseFontBean, Typeface> typefaceMap = new HashMap<>();

    /**
     * One shared instance, so init can reattach it to downloads saved in an earlier session.
     */
    private LucDownloadManager.DownloadStatusListener downloadStatusListener = new FontDownloadListener(this);

    /**
     * Copy-on-write list; listeners are added, removed and notified from callers' threads without a
     * lock.
     */
    List<FontUpdateListener> fontUpdateListenerList = new CopyOnWriteArrayList<>();
    /**
     * Non-null once init has run. isInit tests it, and the save callback skips writing while it is
     * null.
     */
    SharedPreferences sp;
    private Handler.Callback saveFontListCallback = new SaveFontListCallback(this);
    /**
     * Null until init, so setSaveFontList schedules nothing before then.
     */
    Handler saveFontListHandler;

    /**
     * The returned stream emits twice, in order: first the locally usable entries, then the remote
     * catalogue, both passed through one RemoteFontMerger. Because concat waits for the local job,
     * the remote list is merged only after init has loaded the saved list. init is given the
     * application context even when the caller passes an activity.
     */
    public Observable<List<BaseFontBean>> getFontTypeList(Context context) {
        Context appContext;
        if (!(context instanceof Application)) {
            appContext = context.getApplicationContext();
        } else {
            appContext = context;
        }

        List<Observable<List<BaseFontBean>>> requestTasks = new ArrayList<>();
        Observable<List<BaseFontBean>> localJob = Observable.fromCallable(() -> {
            init(appContext);
            List<BaseFontBean> currentFontBeanList = new ArrayList<>();
            synchronized (FontManager.this) {
                currentFontBeanList.addAll(fontBeanList);
            }
            List<BaseFontBean> availableLocalFont = new ArrayList<>();
            // An entry is kept when it is downloading (id not -1), even without a file, or when
            // its local URI points to a file that exists. Entries with neither are left out.
            for (BaseFontBean fontBean : currentFontBeanList) {
                if (fontBean.getDownloadId() != -1) {
                    availableLocalFont.add(fontBean);
                    continue;
                } else if (TextUtils.isEmpty(fontBean.getFontLocalUri())) {
                    continue;
                }
                File localFontFile = new File(UriHelper.getPath(fontBean.getFontLocalUri()));
                if (localFontFile.exists()) {
                    availableLocalFont.add(fontBean);
                }
            }
            return availableLocalFont;
        }).subscribeOn(Schedulers.io());
        requestTasks.add(localJob);

        // Each catalogue item becomes a new entry. An empty items list gives an empty list, which
        // the merger returns unchanged.
        Observable<List<BaseFontBean>> remoteJob = VapManager.INSTANCE.getService(FontListApi.class).fetchFontList().map(response -> {
            List<BaseFontBean> baseFontBeanList = new ArrayList<>();
            for (GetFontListResponse.FontTypeResponse fontTypeResponse : response.items) {
                baseFontBeanList.add(new BaseFontBean(fontTypeResponse.id, fontTypeResponse.fontName, fontTypeResponse.fileSize, fontTypeResponse.downloadLink, fontTypeResponse.coverImgUrl, fontTypeResponse.selectImgUrl));
            }
            return baseFontBeanList;
        });
        requestTasks.add(remoteJob);
        // Both emissions go through the same merger instance, so the second result also contains
        // the entries from the first.
        return Observable.concat(requestTasks).map(new RemoteFontMerger(this));
    }

    public synchronized boolean isInit() {
        return sp != null;
    }

    public void addFontUpdateListener(FontUpdateListener listener) {
        fontUpdateListenerList.add(listener);
    }

    public void removeFontUpdateListener(FontUpdateListener listener) {
        fontUpdateListenerList.remove(listener);
    }

    /**
     * Throws if init has not run. The registry stores a copy made by the copy constructor, not the
     * caller's object. An entry equal to one already present is ignored.
     */
    public synchronized void addToFontList(BaseFontBean fontBean) {
        if (!isInit()) {
            throw new IllegalArgumentException("FontManager not init");
        }

        if (!fontBeanList.contains(fontBean)) {
            BaseFontBean newFontBean = new BaseFontBean(fontBean);
            fontBeanList.add(newFontBean);
            updateFontBean(newFontBean);
            setSaveFontList();
        }
    }

    /**
     * Calls update on the given entry with the first equal registry entry as its argument. If no
     * entry matches, nothing changes.
     */
    public synchronized void updateFontBean(BaseFontBean fontBean) {
        for (BaseFontBean oldFontBean : fontBeanList) {
            if (ObjectUtils.equalsSafe(fontBean, oldFontBean)) {
                fontBean.update(oldFontBean);
                break;
            }
        }
    }

    /**
     * Adds the entry if it is new, then starts a download for the registry's copy into the app's
     * font directory, named by font id, e.g. id 12 gives "12.ttf". Returns the download id, or -1
     * if building or queuing the request throws. In that case the entry stays added but not
     * downloading. addToFontList sits outside the try, so a missing init still throws.
     */
    public synchronized long addToDownload(BaseFontBean fontBean) {
        addToFontList(fontBean);
        // indexOf matches by equals, so this finds the registry copy rather than the caller's
        // object.
        BaseFontBean cachedFontBean = fontBeanList.get(fontBeanList.indexOf(fontBean));
        String fontName = String.format(Locale.getDefault(), "%s.ttf", cachedFontBean.getFontId());
        try {
            String destinationPath = StorageUtils.getFile(TuWenApp.getInstance(), FONT_DIR, fontName, false).getAbsolutePath();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(cachedFontBean.getFontDownloadUrl()));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setDestinationUri(UriHelper.toFileUri(destinationPath));
            request.setTitle(String.format(Locale.getDefault(), "%s字体", cachedFontBean.getFontName()));
            // The id is stored on the registry entry so that findFontByDownloadId can locate it
            // when callbacks arrive.
            cachedFontBean.setDownloadId(LucDownloadManager.INSTANCE.addDownload(request, downloadStatusListener));
            setSaveFontList();
            notifyFontStateUpdateListener(cachedFontBean);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return cachedFontBean.getDownloadId();
    }

    /**
     * Acts only on the equal registry entry, and only while it is downloading. Resets the
     * downloaded byte count to 0 and notifies listeners. No save is scheduled here.
     */
    public synchronized void cancelDownload(BaseFontBean clientFontBean) {
        int fontIndex = fontBeanList.indexOf(clientFontBean);
        if (fontIndex >= 0) {
            BaseFontBean fontBean = fontBeanList.get(fontIndex);
            if (fontBean.getDownloadId() != -1) {
                LucDownloadManager.INSTANCE.removeDownload(fontBean.getDownloadId());
                fontBean.setDownloadId(-1);
                fontBean.setDownloadByteCount(0);
                notifyFontStateUpdateListener(fontBean);
            }
        }
    }

    /**
     * Drops the cached typeface, cancels any running download, clears the local URI and schedules
     * a save, then deletes the file on an io thread. The URI is captured before it is cleared so
     * the file can still be found, and only an existing regular file is deleted.
     */
    public synchronized void deleteDownloadFont(BaseFontBean clientFontBean) {
        int fontIndex = fontBeanList.indexOf(clientFontBean);
        if (fontIndex >= 0) {
            BaseFontBean fontBean = fontBeanList.get(fontIndex);
            typefaceMap.remove(fontBean);
            cancelDownload(fontBean);
            String fontUri = fontBean.getFontLocalUri();
            fontBean.setFontLocalUri(null);
            setSaveFontList();
            fontBean.setDownloadByteCount(0);
            notifyFontStateUpdateListener(fontBean);
            if (!TextUtils.isEmpty(fontUri)) {
                Observable.just(fontUri).subscribeOn(Schedulers.io()).subscribe(s -> {
                    File fontFile = new File(UriHelper.getPath(fontUri));
                    if (fontFile.exists() && fontFile.isFile()) {
                        fontFile.delete();
                    }
                });
            }
        }
    }

    /**
     * Only the first call does any work: once sp is set, later calls return at once. It starts the
     * save thread and loads the saved JSON list, and a parse failure keeps the current list. It
     * then clears local URIs whose files are gone and reattaches the shared listener to each
     * download with a positive id, so their callbacks reach the registry again.
     */
    public synchronized void init(Context context) {
        if (isInit()) {
            return;
        }

        HandlerThread saveFontListThread = new HandlerThread("save-font-list");
        saveFontListThread.start();
        saveFontListHandler = new Handler(saveFontListThread.getLooper(), saveFontListCallback);
        sp = context.getSharedPreferences(PREFERENCE_FONT_LIST, Context.MODE_PRIVATE);
        String jsonFontList = sp.getString(PREFERENCE_KEY_JSON_LIST, null);
        if (!TextUtils.isEmpty(jsonFontList)) {
            try {
                fontBeanList = JSON.parseArray(jsonFontList, BaseFontBean.class);
            } catch (Exception e) {

            }
        }
        for (BaseFontBean fontBean : fontBeanList) {
            String fontUri = fontBean.getFontLocalUri() == null ? null : fontBean.getFontLocalUri();
            if (fontUri != null && !new File(UriHelper.getPath(fontUri)).exists()) {
                fontBean.setFontLocalUri(null);
            }
        }
        for (BaseFontBean fontBean : fontBeanList) {
            if (fontBean.getDownloadId() > 0) {
                LucDownloadManager.INSTANCE.addDownloadListener(fontBean.getDownloadId(), downloadStatusListener);
            }
        }
    }

    /**
     * The order of checks decides the state. A cached typeface gives CACHED. Otherwise, for the
     * equal registry entry, an id other than -1 gives DOWNLOADING, a local URI gives DOWNLOADED,
     * and anything else gives ADDED. With no equal entry the result is NONE. For ADDED and NONE
     * the byte count is reset to 0. Example: an entry with id -1 and a URI, but no loaded
     * typeface, reads DOWNLOADED.
     */
    public synchronized FontState getFontState(BaseFontBean clientFontBean) {
        if (typefaceMap.get(clientFontBean) != null) {
            return FontState.CACHED;
        }

        for (BaseFontBean fontBean : fontBeanList) {
            if (fontBean.equals(clientFontBean)) {
                if (fontBean.getDownloadId() != -1) {
                    return FontState.DOWNLOADING;
                }

                if (!TextUtils.isEmpty(fontBean.getFontLocalUri())) {
                    return FontState.DOWNLOADED;
                }
                fontBean.setDownloadByteCount(0);
                clientFontBean.setDownloadByteCount(0);
                return FontState.ADDED;
            }
        }
        clientFontBean.setDownloadByteCount(0);
        return FontState.NONE;
    }

    /**
     * Compares the query with each font id and returns the first match, or null.
     */
    @Nullable
    public synchronized BaseFontBean findFontBean(String query) {
        for (BaseFontBean fontBean : fontBeanList) {
            if (ObjectUtils.equalsSafe(query, fontBean.getFontId())) {
                return fontBean;
            }
        }
        return null;
    }

    @Nullable
    public synchronized Typeface getTypeface(BaseFontBean clientFontBean) {
        if (clientFontBean == null) {
            return null;
        }

        return typefaceMap.get(clientFontBean);
    }

    /**
     * A typeface already in the cache is emitted at once. Otherwise it is loaded on an io thread
     * from the local file of the equal registry entry. The registry is copied under the lock so
     * that the file read runs without holding it. A loaded typeface is cached under the caller's
     * object.
     */
    public Observable<Typeface> getOrLoadTypeface(final BaseFontBean clientFontBean) {
        if (clientFontBean == null) {
            return Observable.just((Typeface) null);
        }

        Typeface cachedTypeface = getTypeface(clientFontBean);
        if (cachedTypeface != null) {
            return Observable.just(cachedTypeface);
        }

        return Observable.fromCallable(() -> {
            Typeface newTypeface = null;
            List<BaseFontBean> currentFontList = new ArrayList<>();
            synchronized (FontManager.this) {
                currentFontList.addAll(fontBeanList);
            }
            for (BaseFontBean fontBean : currentFontList) {
                if (!Objects.equal(fontBean, clientFontBean)) {
                    continue;
                }
                String uriString = fontBean.getFontLocalUri() == null ? null : fontBean.getFontLocalUri();
                if (TextUtils.isEmpty(uriString)) {
                    continue;
                }
                newTypeface = Typeface.createFromFile(UriHelper.getPath(uriString));
                if (newTypeface != null) {
                    synchronized (FontManager.this) {
                        typefaceMap.put(clientFontBean, newTypeface);
                        BaseApplication.post(() -> {
                            updateFontBean(fontBean);
                        });
                    }
                }
                break;
            }
            return newTypeface;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Throws if init has not run. Adds a copy of each unknown entry and calls updateRemoteData on
     * each equal one already present. An empty list returns without scheduling a save.
     */
    synchronized final void addOrUpdateFontRemoteDataList(List<? extends BaseFontBean> baseFontBeanList) {
        if (!isInit()) {
            throw new IllegalArgumentException("FontManager not init");
        }
        if (baseFontBeanList.size() == 0) {
            return;
        }
        for (BaseFontBean remoteFontBean : baseFontBeanList) {
            int position = fontBeanList.indexOf(remoteFontBean);
            if (position < 0) {
                fontBeanList.add(new BaseFontBean(remoteFontBean));
            } else {
                fontBeanList.get(position).updateRemoteData(remoteFontBean);
            }
        }
        setSaveFontList();
    }

    /**
     * Returns the first entry holding the given download id, or null.
     */
    @Nullable
    final synchronized BaseFontBean findFontByDownloadId(long downloadId) {
        for (BaseFontBean fontBean : fontBeanList) {
            if (fontBean.getDownloadId() == downloadId) {
                return fontBean;
            }
        }
        return null;
    }

    /**
     * Listeners run synchronously on the calling thread, in the list's iteration order.
     */
    final void notifyFontStateUpdateListener(BaseFontBean fontBean) {
        for (FontUpdateListener listener : fontUpdateListenerList) {
            listener.onFontStateChanged(fontBean);
        }
    }

    /**
     * Removing the queued message before sending a new one collapses a burst of changes into fewer
     * writes. Does nothing before init.
     */
    final void setSaveFontList() {
        if (saveFontListHandler != null) {
            saveFontListHandler.removeMessages(MESSAGE_SAVE_FONT_LIST);
            saveFontListHandler.sendEmptyMessage(MESSAGE_SAVE_FONT_LIST);
        }
    }

    /**
     * The states getFontState returns; see that method for how each one is chosen.
     */
    public enum FontState {
        NONE,
        ADDED,
        DOWNLOADING,
        DOWNLOADED,
        CACHED
    }

    public interface FontUpdateListener {
        void onFontStateChanged(BaseFontBean clientFontBean);
    }
}
