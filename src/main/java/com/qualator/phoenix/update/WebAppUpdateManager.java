/*
 * Keeps the on-device web-app cache in line with remote config and holds the two flags the
 * matchers read. init loads hybridSwitch and imageConfig into useLocal and webViewEnabled and
 * registers listeners for those keys and for hybridInfo, whose listeners call cleanOldVersions and
 * then processInfo. processInfo removes entries of apps no longer online, downloads or unzips each
 * online item into <cache>/<appName>/<version>, and deletes zips of offline items. Downloads end
 * in DownloadCallback, which checks the MD5 and calls unzip. Paths built from item fields pass
 * isInCacheDir before files are created or deleted.
 */
package com.qualator.phoenix.update;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.fenvolin.ApplicationHolder;
import com.fenvolin.download.DownloadManager2;
import com.fenvolin.download.DownloadOption;
import com.fenvolin.util.NetworkUtils;
import com.qualator.configcenter.ConfigCenter;
import com.qualator.phoenix.PhoenixManager;
import com.qualator.phoenix.model.WebAppInfos;
import com.qualator.phoenix.model.WebAppItem;
import com.qualator.phoenix.util.FileUtils;
import com.qualator.phoenix.util.HybridAppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 客户端混合框架的管理类
 * 用来管理业务包更新等
 */
public class WebAppUpdateManager {
    private static final String TAG = "WebAppUpdateManager";

    /**
     * URLs already handed to the downloader on wifi in this process; filled and checked only by
     * the wifi branch of downloadItems, and cleared per URL by DownloadCallback after an MD5
     * mismatch.
     */
    static final List<String> pendingUrls = new ArrayList<>();
    /**
     * True until config says otherwise; DefaultResourceMatcher reads it through getUseLocal on
     * every request.
     */
    private static boolean useLocal = true;
    private static boolean webViewEnabled = true;

    /**
     * Package-private bridges that let the listener and callback classes reach the private parsers
     * and unzipFile.
     */
    static void applyHybridSwitch(final String value) {
        parseUseLocal(value);
    }

    static void applyImageConfig(String value) {
        parseWebViewFlag(value);
    }

    static void unzip(String filePath) {
        unzipFile(filePath);
    }

    /**
     * Needs to run before config changes can be seen. The stored hybridSwitch is applied only when
     * non-empty, while imageConfig goes straight to parseWebViewFlag, which ignores empty input
     * itself.
     */
    public static void init() {
        //useLocal信息从配置中获取
        ConfigCenter configCenter = ConfigCenter.getInstance();
        String switchValue = configCenter.getValue("hybridSwitch", String.class);
        if (!TextUtils.isEmpty(switchValue)) {
            parseUseLocal(switchValue);
        }
        //实时监听这个字段
        configCenter.addListener("hybridSwitch", new HybridSwitchListener());

        configCenter.addListener("hybridInfo", String.class, new HybridInfoListener());
        configCenter.addListener("hybridInfo", new InfoChangedListener());

        String value = configCenter.getValue("imageConfig", String.class);
        parseWebViewFlag(value);
        configCenter.addListener("imageConfig", new ImageConfigListener());
    }

    /**
     * optBoolean gives false for a missing or non-boolean key, so {} turns local serving off,
     * while invalid JSON is caught and leaves the flag unchanged.
     */
    private static void parseUseLocal(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {

                JSONObject jsonValue = new JSONObject(value);
                useLocal = jsonValue.optBoolean("useLocal");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a "webview" value of 1 under "android" enables it: {"android":{"webview":1}} gives
     * true, a missing or other value gives false, and a missing "android" object throws inside the
     * try so the flag keeps its value.
     */
    private static void parseWebViewFlag(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject json = new JSONObject(value);
                JSONObject android = json.optJSONObject("android");
                int enabled = android.optInt("webview");
                webViewEnabled = enabled == 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 使用配置结果初始化业务包信息
     */
    static void processInfo(WebAppInfos webAppInfos, String msg) {
        Log.e(TAG, "processInfo");
        // Both listeners pass a null msg, so this runs whenever webAppInfos is non-null; unused
        // folders go first, then online items, then offline zips.
        if (TextUtils.isEmpty(msg) && webAppInfos != null) { // 正常返回业务包信息
            if (webAppInfos != null) {
                deleteUnusedDirs(webAppInfos.online);
                downloadItems(webAppInfos.online);
                deleteStaleZips(webAppInfos.offline);
            } else {
                Log.e(TAG, "no result" + msg);
            }
        } else {
            Log.e(TAG, "error message:" + msg);
        }
    }

    /**
     * Deletes every entry in the cache root whose name does not end with some online appName and
     * is not a zip named "appName_*.zip" for one. With an empty online list every entry goes; with
     * a null list nothing is touched.
     */
    private static void deleteUnusedDirs(List<WebAppItem> online) {
        PhoenixManager manager = PhoenixManager.getInstance(ApplicationHolder.getApplication());
        String currentCachePath = manager.getCurrentCachePath();
        File file = new File(currentCachePath);
        if (file != null && file.exists() && online != null) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    boolean isFind = false;
                    for (WebAppItem item : online) {
                        if (item == null || f == null || TextUtils.isEmpty(f.getName())) continue;
                        // Matching is by suffix: for appName "shop", the entries "shop", "myshop"
                        // and "shop_1.2.zip" are kept, while "shop.zip" or "cart" are deleted
                        // unless another online app matches them.
                        if (f.getName().endsWith(item.appName)
                                || (f.getName().startsWith(item.appName + "_") && f.getName().endsWith(".zip"))) {
                            isFind = true;
                        }
                    }
                    if (!isFind && f != null) {
                        FileUtils.deleteFiles(f.getPath(), null);
                    }
                }
            }
        }
    }


    /**
     * For each offline item with appName and version, deletes <appName>_<version>.zip; when that
     * zip is already gone it removes <appName>/<version> instead, which File.delete does only for
     * an empty folder. Always returns true.
     */
    private static boolean deleteStaleZips(List<WebAppItem> items) {
        if (items != null && items.size() > 0) {
            PhoenixManager manager = PhoenixManager.getInstance(ApplicationHolder.getApplication());
            for (WebAppItem item : items) {
                try {
                    if (item != null && !TextUtils.isEmpty(item.version) && !TextUtils.isEmpty(item.appName)) {
                        File file = new File(manager.getCurrentCachePath(), item.appName + "_" + item.version + ".zip");
                        // Both candidate paths must resolve inside the cache root, so names with
                        // ".." that escape it are skipped.
                        if (!isInCacheDir(manager.getCurrentCachePath(), file)
                                || !isInCacheDir(manager.getCurrentCachePath(), new File(manager.getCurrentCachePath(), buildItemPath(item)))) {
                            continue;
                        }
                        android.util.Log.i(TAG, "delete file:" + file.getPath());
                        if (file != null && !file.exists()) {
                            File dir = new File(manager.getCurrentCachePath(), buildItemPath(item));
                            if (dir != null && dir.exists()) {
                                android.util.Log.i(TAG, "file not exist delete dir:" + dir.getPath());
                                dir.delete();
                            }
                            continue;
                        }
                        if (file != null) {
                            file.delete();
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * In each app directory, deletes every child not named after the current version.
     */
    static void cleanOldVersions(List<WebAppItem> items) {
        if (items != null && items.size() > 0) {
            PhoenixManager manager = PhoenixManager.getInstance(ApplicationHolder.getApplication());
            for (WebAppItem item : items) {
                if (item != null) {
                    File file = new File(manager.getCurrentCachePath(), item.appName);
                    if (file != null && file.exists() && isInCacheDir(manager.getCurrentCachePath(), file)) {
                        File[] files = file.listFiles();
                        if (files != null && files.length > 0) {
                            for (File child : files) {
                                // For app "shop" with children "1.0" and "1.1" and version "1.1",
                                // only "1.0" is removed; a null version matches no child, so every
                                // child is removed.
                                if (!TextUtils.equals(child.getName(), item.version)) {
                                    FileUtils.deleteFiles(child.getPath(), null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each online item with appName and version, a download starts when neither the zip nor
     * the version folder exists. Otherwise, if the version folder is missing, the zip must exist
     * and is unzipped into the cache root. Always returns true.
     */
    private static boolean downloadItems(List<WebAppItem> items) {
        if (items != null && items.size() > 0) {
            PhoenixManager manager = PhoenixManager.getInstance(ApplicationHolder.getApplication());
            DownloadManager2 downloadManager = DownloadManager2.getInstance();

            for (WebAppItem item : items) {
                if (item == null || TextUtils.isEmpty(item.version) || TextUtils.isEmpty(item.appName))
                    continue;
                File file = new File(manager.getCurrentCachePath(), item.appName + "_" + item.version + ".zip");
                File dir = new File(manager.getCurrentCachePath(), buildItemPath(item));
                if (!isInCacheDir(manager.getCurrentCachePath(), file)
                        || !isInCacheDir(manager.getCurrentCachePath(), dir)) {
                    continue;
                }
                //全新安装与更新的逻辑分支
                if (!file.exists() && !dir.exists()) {
                    //安装
                    android.util.Log.i(TAG, "start download file:" + file.getPath() + " itemUrl:" + item.url);
                    //这里补个下载的协议头
                    if (!TextUtils.isEmpty(item.url) && !item.url.startsWith("http")) {
                        item.url = "http://" + item.url;
                    }
                    //如果是wifi则预先生成目录与文件
                    String networkType = NetworkUtils.getNetworkType(ApplicationHolder.getApplication());
                    // On wifi a duplicate URL is skipped and an empty zip is made up front, so a
                    // later processInfo finds the zip and takes the unzip branch instead of
                    // downloading again; on other networks the download is still queued with
                    // WIFI_ONLY and nothing is recorded.
                    if (TextUtils.equals(networkType, "wifi")) {
                        try {
                            //创建目录与文件
                            if (pendingUrls.contains(item.url)) {
                                continue;
                            }
                            pendingUrls.add(item.url);
                            ensureDirExists(dir);
                            file.createNewFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    downloadManager.downloadWithOption(item.url, file.getPath(), DownloadOption.WIFI_ONLY, new DownloadCallback(item));
                } else {
                    //更新
                    File newDir = new File(manager.getCurrentCachePath(), buildItemPath(item));
                    android.util.Log.i(TAG, "check dir exist:" + newDir.getPath());
                    if (newDir != null && !newDir.exists()) {
                        android.util.Log.i(TAG, "unzip file:" + file.getPath());
                        try {
                            HybridAppUtils.unzipHybridApp(new File(file.getPath()), manager.getCurrentCachePath());
                        } catch (Exception e) {
                            // File.delete removes the version folder only if the failed unzip left
                            // it empty.
                            newDir.delete();
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and appends a separator so
     * "/data/cache2/x" is not counted inside "/data/cache"; the base itself is not inside either.
     * An IOException counts as outside.
     */
    private static boolean isInCacheDir(String basePath, File target) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @NonNull
    private static String buildItemPath(WebAppItem item) {
        // For appName "shop" and version "1.2" this gives "shop/1.2".
        return item.appName + File.separator + item.version;
    }

    // 创建需要的目录
    private static boolean ensureDirExists(File dir) {
        if (!dir.exists()) {
            File parent = dir.getParentFile();
            if (!parent.exists()) {
                ensureDirExists(parent);
            }
        }
        return true;
    }

    private static void unzipFile(String filePath) {
        PhoenixManager manager = PhoenixManager.getInstance(ApplicationHolder.getApplication());
        try {
            // Extracts into the cache root; any Throwable is caught so DownloadCallback goes on to
            // commit its events.
            HybridAppUtils.unzipHybridApp(new File(filePath), manager.getCurrentCachePath());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The matchers read these on each intercepted request, so a config change takes effect from
     * the next request.
     */
    public static boolean getUseLocal() {
        return useLocal;
    }

    public static boolean getWebViewEnabled() {
        return webViewEnabled;
    }
}
