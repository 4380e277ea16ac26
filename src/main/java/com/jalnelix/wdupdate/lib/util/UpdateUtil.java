/*
 * Static helpers for the update library: version comparison and the choice between offers,
 * main-thread dispatch and toasts, the apk folder and a free-space check, MD5 checking of a
 * downloaded file, and channel-specific apk urls. Several take the context from UpdateManager
 * instead of a parameter.
 */
package com.jalnelix.wdupdate.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jalnelix.channel.ChannelReader;
import com.jalnelix.wdupdate.lib.UpdateManager;
import com.jalnelix.wdupdate.lib.update.UpdateResponse;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Helpers of the update library: versions, storage, files and the main thread.
 */
public final class UpdateUtil {

    private static final String TAG = "WdUpdate";
    /**
     * 20 MiB: less free space than this at the apk folder counts as low.
     */
    private static final long MIN_FREE_BYTES = 20L * 1024 * 1024;
    /**
     * Created once on the main looper and used to post work from other threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UpdateUtil() {
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static void logWithTime(String message) {
        // Prefixes the wall-clock time in milliseconds.
        Log.d(TAG, System.currentTimeMillis() + " " + message);
    }

    public static String getVersionName(Context context) {
        // Any lookup failure gives null, which isVersionNewer treats as no current version.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /** Compares dotted versions; null when either is not made of numbers. */
    private static Integer compareVersions(String a, String b) {
        try {
            // Each dot-separated part is compared as an integer, and a missing part counts as 0:
            // 1.2 vs 1.2.0 gives 0 and 1.10 vs 1.9 gives 1. A non-numeric part such as 2-beta, an
            // empty string or a null input makes the whole result null.
            String[] pa = a.trim().split("\\.");
            String[] pb = b.trim().split("\\.");
            for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
                int va = i < pa.length ? Integer.parseInt(pa[i]) : 0;
                int vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
                if (va != vb) {
                    return va > vb ? 1 : -1;
                }
            }
            return 0;
        } catch (Exception e) {
            return null;
        }
    }

    /** True when newVersion is above current (or there is no current version). */
    public static boolean isVersionNewer(String newVersion, String currentVersion) {
        // An offer without a version is never newer, and an unknown installed version makes any
        // offer newer.
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(currentVersion)) {
            return true;
        }
        Integer result = compareVersions(newVersion, currentVersion);
        // Versions that can't be compared count as not newer.
        return result != null && result > 0;
    }

    /** The offer with the higher version (the first on a tie); null when they can't be compared. */
    public static UpdateResponse chooseNewerResponse(UpdateResponse first, UpdateResponse second) {
        // 2.1 vs 2.0.5 returns the first offer, and equal versions also return the first.
        Integer result = compareVersions(first.versionName, second.versionName);
        if (result == null) {
            return null;
        }
        return result >= 0 ? first : second;
    }

    public static void runOnMainThread(Runnable runnable) {
        // Runs at once when already on the main thread; otherwise it is posted to run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void showToast(final String message) {
        final Context context = UpdateManager.getInstance().getContext();
        // Without a context no toast is shown; the toast is built and shown on the main thread.
        if (context != null) {
            runOnMainThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
    }

    public static boolean isExternalStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Folder the apk is downloaded to. */
    public static String getApkDir(Context context) {
        // getExternalFilesDir returns null when shared storage isn't available, and then the app's
        // internal files folder is used.
        File dir = context.getExternalFilesDir("update");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "update");
        }
        return dir.getAbsolutePath();
    }

    public static boolean isStorageLow() {
        try {
            // Any failure, such as a missing context or folder, reports storage as not low.
            StatFs stat = new StatFs(getApkDir(UpdateManager.getInstance().getContext()));
            return stat.getAvailableBytes() < MIN_FREE_BYTES;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isFileMd5Match(File file, String md5) {
        // An empty expected hash or a missing file counts as a mismatch.
        if (TextUtils.isEmpty(md5) || file == null || !file.exists()) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is read in 8 KB chunks, so a large apk is never held in memory at once.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits; the comparison ignores case and any
                // spaces around the expected value.
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (Exception e) {
            // Read or digest errors count as a mismatch, and the finally block closes the stream
            // either way.
            return false;
        } finally {
            closeStreams(in);
        }
    }

    /** Remembers the url of the last apk downloaded whole. */
    public static void saveUpdateFileUrl(Context context, String url) {
        // apply writes in the background without blocking the caller.
        context.getSharedPreferences("wdupdate", Context.MODE_PRIVATE).edit()
                .putString("update_file_url", url).apply();
    }

    /** The apk url of this build's channel: "name.apk" becomes "name_channel.apk". */
    public static String buildApkUrlForChannel(String url) {
        String channel = ChannelReader.getChannel(UpdateManager.getInstance().getContext());
        // The last .apk in the url is the one that gets the channel suffix.
        int dot = url.lastIndexOf(".apk");
        if (TextUtils.isEmpty(channel) || dot < 0) {
            return url;
        }
        // With channel xyz, files/app.apk becomes files/app_xyz.apk; without a channel or an .apk,
        // the url is returned unchanged.
        return url.substring(0, dot) + "_" + channel + url.substring(dot);
    }

    public static void closeStreams(Closeable... closeables) {
        // Null entries are skipped and close errors ignored, so one failing stream doesn't stop
        // the rest from closing.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
