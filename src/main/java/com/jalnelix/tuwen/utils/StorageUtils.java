package com.jalnelix.tuwen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnelix.tuwen.app.TuWenApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's own folders (files on external storage when there is one, else internal) and checks on
 * paths and file uris.
 */
public class StorageUtils {

    public static String getStorageRoot(Context context) {
        File root = context.getExternalFilesDir(null);
        // External storage can be missing or unmounted; then internal storage is used.
        return (root != null ? root : context.getFilesDir()).getAbsolutePath();
    }

    public static String getCacheDir(Context context) {
        File cache = context.getExternalCacheDir();
        return (cache != null ? cache : context.getCacheDir()).getAbsolutePath();
    }

    /**
     * A folder for temporary images; null when it can't be made.
     */
    public static String getTempDir(Context context) {
        File dir = new File(getCacheDir(context), "temp");
        // An existing folder counts, as does one made now.
        return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }

    public static File getFile(Context context, String dir, String name) {
        return getFile(context, dir, name, false);
    }

    public static File getFile(Context context, String dir, String name, boolean inCache) {
        File folder = new File(inCache ? getCacheDir(context) : getStorageRoot(context), dir);
        // Only builds the path. The folder is made if it can be; the file itself isn't created.
        folder.mkdirs();
        return new File(folder, name);
    }

    /**
     * A new empty file in the temp folder, as a file uri; null when it can't be made.
     */
    public static Uri createTempFileUri(Context context, String prefix, String suffix) {
        String dir = getTempDir(context);
        if (dir == null) {
            return null;
        }
        try {
            // A prefix shorter than three characters throws IllegalArgumentException, which isn't
            // caught here.
            return Uri.fromFile(File.createTempFile(prefix, suffix, new File(dir)));
        } catch (IOException e) {
            return null;
        }
    }

    public static File saveBitmap(String dir, String name, Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        // Overwrites any file of that name. A failed compress gives null.
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The path of an existing local file given as a path or file uri, else null.
     */
    public static String getLocalPath(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        // File uris are turned into paths, and anything else is taken as a path. Only an absolute
        // path to an existing regular file passes, so folders and content uris give null.
        String path = uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri;
        return path != null && path.startsWith("/") && new File(path).isFile() ? path : null;
    }

    public static boolean fileExists(String uri) {
        return getLocalPath(uri) != null;
    }

    /**
     * True for a file in the app's cache folders.
     */
    public static boolean isCacheFile(String uri) {
        // Needs the TuWenApp instance to exist.
        Context context = TuWenApp.getInstance();
        // Both cache folders count, since getCacheDir may return the external or the internal one.
        // A missing file never counts.
        return isUnder(uri, getCacheDir(context)) || isUnder(uri, context.getCacheDir().getAbsolutePath());
    }

    /**
     * True for a file the app keeps in its own folders (files or cache).
     */
    public static boolean isLocalFile(String uri) {
        Context context = TuWenApp.getInstance();
        return isCacheFile(uri) || isUnder(uri, getStorageRoot(context))
                || isUnder(uri, context.getFilesDir().getAbsolutePath());
    }

    private static boolean isUnder(String uri, String dir) {
        String path = getLocalPath(uri);
        // The separator keeps "/x/cache2/f" from counting as under "/x/cache". The folder itself
        // doesn't count.
        return path != null && path.startsWith(dir + File.separator);
    }
}
