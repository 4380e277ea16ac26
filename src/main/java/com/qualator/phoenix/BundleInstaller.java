/*
 * Extracts hybrid web app bundles, stored as .so entries under the APK's lib prefix, into
 * per-environment cache directories and unpacks them there. installBundles opens the APK as a zip,
 * listLibs gathers the matching entry names, and installAll passes each one to installLib.
 * installLib copies the entry out, unzips it with HybridAppUtils and records a per-version flag in
 * SharedPrefsHelper, so the same file is not unpacked twice. init must run before installBundles,
 * and the singleton's in-memory flag skips repeat runs within the same process.
 */
package com.qualator.phoenix;

import android.app.Application;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.fenvolin.ApplicationHolder;
import com.fenvolin.env.EnvController;
import com.fenvolin.prefs.SharedPrefsHelper;
import com.qualator.phoenix.util.HybridAppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BundleInstaller {

    /**
     * Created lazily by getInstance and kept for the process, so libsInstalled persists across
     * calls.
     */
    private static BundleInstaller instance = null;

    private Application application;

    private boolean initialized;

    /**
     * Set only after installAll returns without throwing; once it is true, installBundles does
     * nothing further.
     */
    private boolean libsInstalled;

    void init(Application app) {
        application = app;
        initialized = true;
    }

    static synchronized BundleInstaller getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (BundleInstaller.class) {
                if (instance == null) {
                    instance = new BundleInstaller();
                }
            }
        }
        return instance;
    }

    public synchronized void installBundles() {
        if (!initialized) {
            //should init first
            Log.e("WebAppsInstaller", "Bundle Installer not initialized yet, process abort!");
            return;
        }
        if (!libsInstalled) {
            ZipFile zipFile = null;
            try {
                // sourceDir is the installed APK's path, so the bundles are read straight from the
                // package's own zip entries.
                zipFile = new ZipFile(application.getApplicationInfo().sourceDir);
                List<String> libs = listLibs(zipFile, ".so");
                //check available storage
                if (libs != null && libs.size() > 0) {
                    // The threshold is 2 MiB per library, so 3 libraries need 6,291,456 free
                    // bytes; falling short only logs, and installation still proceeds.
                    if (availableStorage() < libs.size() * 2 * 1024 * 1024) {
                        Log.e("WebAppsInstaller", "no space");
                    }
                }
                try {
                    installAll(zipFile, libs, application);
                    // The version name is saved only after every entry has been processed.
                    // installLib catches its own failures, so this line still runs when single
                    // bundles fail.
                    SharedPrefsHelper.putString("app_version", ApplicationHolder.getVersionName());
                    libsInstalled = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                Log.e("WebAppsInstaller", "IOException while processLibsBundles >>>", e);
            } finally {
                if (zipFile != null){
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * determine which env file belongs to.
     *
     * @param fileName
     * @return
     */
    private static EnvController.Env envOf(String fileName) {
        // Matched against the full entry name, so an entry containing libhybrid_pre goes to Pre,
        // and a name matching neither marker goes to OnLine.
        if (fileName.contains("libhybrid_daily")) {
            return EnvController.Env.Daily;
        } else if (fileName.contains("libhybrid_pre")) {
            return EnvController.Env.Pre;
        } else {
            return EnvController.Env.OnLine;
        }
    }

    private boolean installLib(ZipFile zipFile, String entryName, Application application) {
        Log.i("WebAppsInstaller", "processLibsBundle entryName " + entryName);
        boolean isSuccessed = false;
        String fileName = HybridAppUtils.extractLibFileName(entryName);
        String packageName = HybridAppUtils.extractLibName(entryName);
        // An entry whose library name can't be extracted is skipped and reported as not installed.
        if (packageName != null && packageName.length() > 0) {
            Log.i("WebAppsInstaller", "fileNameFromEntryName:" + fileName);
            Log.i("WebAppsInstaller", "packageNameFromEntryName:" + packageName);
            PhoenixManager manager = PhoenixManager.getInstance(application);
            EnvController.Env env = envOf(entryName);
            String cachePath = manager.getCachePath(env);
            File externalDir = new File(cachePath);
            // mkdir creates only the last level; getCachePath has already created the parent wapp
            // directory.
            if (!externalDir.exists()) {
                externalDir.mkdir();
            }
            String version = ApplicationHolder.getVersionName();
            File destZipFile = new File(externalDir, fileName);
            try {
                // The flag key joins the app version and file name with an underscore, so a new
                // app version forces each bundle to be extracted again.
                String ifUnZip = SharedPrefsHelper.getString(version + "_" + fileName, "false");
                if (ifUnZip.equals("false")) {

                    // An existing file is overwritten rather than reused, since it can be a
                    // partial copy left over from an interrupted run.
                    if (destZipFile != null) {
                        FileOutputStream outputStream = new FileOutputStream(destZipFile);
                        InputStream inputStream = zipFile.getInputStream(zipFile.getEntry(entryName));
                        int len = -1;
                        byte[] buffer = new byte[1024];
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        inputStream.close();
                        outputStream.close();
                    }
                    Log.i("WebAppsInstaller", "zip file write out");
                    //unzip and delete
                    if (destZipFile != null && destZipFile.exists()) {
                        HybridAppUtils.unzipHybridApp(destZipFile, externalDir.getPath());
                        destZipFile.delete();
                        SharedPrefsHelper.putString(version + "_" + fileName, "true");
                    }

                    Log.i("WebAppsInstaller", "Succeed to install bundle " + packageName);
                }
                // Reached both after extraction and when the flag shows the bundle was already
                // extracted; any Throwable skips this line and the method returns false.
                isSuccessed = true;
            } catch (Throwable e) {
                Log.e("BundlesInstaller", "Could not install bundle.", e);
            }
        }
        return isSuccessed;
    }

    private void installAll(ZipFile file, List<String> names, Application application) {
        // Return values are ignored, so one failing bundle does not stop the rest.
        for (String name : names) {
            installLib(file, name, application);
        }
    }

    /**
     * Collects the entry names that start with LIB_PREFIX and end with ext, in zip order. An error
     * while enumerating is logged and the names found so far are returned, so the list is never
     * null.
     */
    private List<String> listLibs(ZipFile apkFile, String ext) {
        List<String> entries = new ArrayList<String>();
        try {
            Enumeration<? extends ZipEntry> enumeration = apkFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = enumeration.nextElement();
                String name = zipEntry.getName();
                if (name.startsWith(PhoenixConstants.LIB_PREFIX) && name.endsWith(ext)) {
                    entries.add(name);
                }
            }
        } catch (Throwable t) {
            Log.e("WebAppsInstaller", "Exception while get bundles in assets or lib", t);
        }
        return entries;
    }

    /**
     * get the available storage of the /data directory
     */
    private long availableStorage() {

        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

        // Free bytes are block size times available blocks, e.g. 4096 × 250,000 = 1,024,000,000.
        long blockSize = statFs.getBlockSize();

        long availableSize = blockSize * statFs.getAvailableBlocks();

        return availableSize;
    }

}
