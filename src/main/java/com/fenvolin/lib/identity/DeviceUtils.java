/*
 * Static helpers for the identity code: they build tracking strings, read and write whole text
 * files, locate writable external storage, check permissions, read manifest meta-data, and look up
 * the CPU ABI and the process name. writeFile and readFile create parent folders and swallow
 * errors, reporting failure as false or null, so callers such as the entity store can chain
 * fallbacks. appContext and debugMode are process-wide static state. debugMode is set through
 * setDebugMode and decides which suid field the entity code reads and writes.
 */
package com.fenvolin.lib.identity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.fenvolin.lib.network.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 设备、APP相关方法，例如获取app渠道、构建号，获取Sdcard状态
 * 获取cpu信息，获取进程名称，文件读取操作
 */
public class DeviceUtils {

    /**
     * Set by setAppContext to the application context of whatever context it is given, so it does
     * not hold on to an activity; null until then.
     */
    public static Context appContext;
    /**
     * Process-wide switch read by KdEntity.isComplete, KdEntityManager and the suid request
     * classes to choose between suidDebug and suid.
     */
    public static boolean debugMode = false;

    /**
     * Joins fixed prefix parts, the current time in milliseconds, a random number and the app
     * state code with underscores, e.g. ks_3_<millis>_4821_0_100 for an active app.
     */
    public static String buildTrackingId(Context context) {
        StringBuilder trackingId = new StringBuilder("ks_");
        trackingId.append("3");
        trackingId.append('_');
        trackingId.append(System.currentTimeMillis()).append('_');

        // Math.random() is in [0, 1), so the cast gives an integer from 0 to 99999.
        int random = (int) (Math.random() * 100000.0);
        trackingId.append(random).append('_');
        trackingId.append(getAppState(context)).append("_");
        trackingId.append("100");
        return trackingId.toString();
    }

    /**
     * Maps the state string from StatsAgent to a code: active gives 0, background gives 1,
     * anything else gives 100.
     */
    private static String getAppState(Context context) {
        String state = StatsAgent.getAppState(context);
        if (state.equals("active")) {
            return "0";
        }
        if (state.equals("background")) {
            return "1";
        }
        return 100 + "";
    }

    /**
     * Creates missing parent folders first, then writes the whole string, replacing or appending
     * according to append. Returns true only when the write and close succeeded, and false for an
     * empty path or any exception, which is logged.
     */
    public static boolean writeFile(String filePath, String fileContents, boolean append) {
        boolean result = false;
        if (!TextUtils.isEmpty(filePath)) {
            FileWriter fw = null;
            try {
                createParentDirs(filePath);
                fw = new FileWriter(filePath, append);
                fw.write(fileContents);
                fw.close();
                result = true;
            } catch (Exception e) {
                Logger2.error("writeFile error " + e);
            } finally {
                try {
                    if (fw != null) {
                        fw.close();
                    }
                } catch (Exception e) {
                    Logger2.error("close file error " + e);
                }
            }
        }
        return result;
    }

    /**
     * Returns the file's lines joined with \r\n, or null when the path is empty, is not a regular
     * file, or reading fails; the file's own line terminators are not kept.
     */
    public static String readFile(String filePath) {
        String result = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            StringBuilder fileContents = new StringBuilder("");
            if (file != null && file.isFile()) {
                BufferedReader reader = null;

                try {
                    InputStreamReader isr = new InputStreamReader(
                            new FileInputStream(file));
                    reader = new BufferedReader(isr);
                    String tempString;
                    while ((tempString = reader.readLine()) != null) {
                        // The separator goes before a line only once the builder already holds
                        // text, e.g. lines a and b give a\r\nb with no trailing separator.
                        if (!fileContents.toString().equals("")) {
                            fileContents.append("\r\n");
                        }
                        fileContents.append(tempString);
                    }
                    reader.close();
                    result = fileContents.toString();
                } catch (Exception e) {
                    Logger2.error("read file error " + e);
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (Exception ex) {
                        Logger2.error("close file in readFile() error " + ex);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns everything before the last separator, e.g. /sdcard/.info gives /sdcard. A path with
     * no separator gives an empty string, and an empty or null path is returned as is.
     */
    public static String getParentPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        } else {
            int index = filePath.lastIndexOf(File.separator);
            if (index == -1) {
                return "";
            } else {
                return filePath.substring(0, index);
            }
        }

    }

    /**
     * Returns true when the parent already is a directory or mkdirs created it, and false for a
     * path with no parent part; writeFile ignores this result and opens the file anyway.
     */
    public static boolean createParentDirs(String filePath) {
        boolean ret = false;
        String parentPath = getParentPath(filePath);
        if (!TextUtils.isEmpty(parentPath)) {
            File parent = new File(parentPath);
            if (parent.exists() && parent.isDirectory()) {
                return true;
            }
            ret = parent.mkdirs();
        }
        return ret;
    }

    /**
     * Returns the absolute external storage root only when isSdcardWritable passes, otherwise
     * null; an exception is logged and also yields null.
     */
    public static String getSdcardRoot(Context context) {

        String result = null;
        try {
            if (isSdcardWritable(context)) {
                result = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        } catch (Exception e) {
            Logger2.error("get sdcard root error " + e);
        }
        return result;

    }

    /**
     * Writable means the app holds WRITE_EXTERNAL_STORAGE and the storage state is MEDIA_MOUNTED;
     * both must hold.
     */
    public static boolean isSdcardWritable(Context context) {
        // 判断sdcard是否存在  
        if (DeviceUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 检查当前应用是否拥有指定权限
     *
     * @param permission 权限名字
     */
    public static boolean hasPermission(Context context, String permission) {
        // Starts false, so a failing package manager lookup counts as not granted.
        boolean ret = false;
        try {
            PackageManager pm = context.getPackageManager();
            int permcheck = pm.checkPermission(permission, context.getPackageName());
            if (permcheck == PackageManager.PERMISSION_GRANTED) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (Exception e) {
            Logger2.error("check permission " + permission + " error " + e);
        }
        return ret;
    }

    /**
     * 获取cpu branch
     */
    public static String getCpuAbi() {
        // Prefers the os.arch system property, falls back to Build.CPU_ABI, and uses
        // Build.CPU_ABI2 when that is null.
        String cpuAbi = System.getProperty("os.arch");
        if (TextUtils.isEmpty(cpuAbi)) {
            cpuAbi = Build.CPU_ABI;
            if (Build.CPU_ABI == null) {
                cpuAbi = Build.CPU_ABI2;
            }
        }
        return cpuAbi;
    }

    public static void setDebugMode(boolean debugMode) {
        DeviceUtils.debugMode = debugMode;
    }

    /**
     * A null context leaves the previously stored context unchanged.
     */
    public static void setAppContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 获取app所在的渠道
     *
     * @param context 调用方的context对象
     */
    public static final String getChannel(Context context) {
        // Reads the KD_CHANNEL meta-data entry of this app's manifest. An empty value, a missing
        // meta-data bundle (its null dereference lands in the catch) or a lookup failure all give
        // default_channel.
        String channel = "default_channel";
        PackageManager pkgManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            String channelKey = "KD_CHANNEL";
            channel = appInfo.metaData.getString(channelKey);
            //渠道不为空时直接返回
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
        } catch (Exception ex) {
            Logger2.error("obtain app channel error", ex);
        }
        return "default_channel";
    }

    /**
     * 获取app的构建号
     *
     * @param context 调用方的context对象
     */
    public static final String getBuildNum(Context context) {
        // Same lookup as getChannel but for KD_BUILD_NUM, falling back to default_buildNum.
        String buildNum = "default_buildNum";
        PackageManager pkgManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            String channelKey = "KD_BUILD_NUM";
            buildNum = appInfo.metaData.getString(channelKey);
            //构建号不为空时直接返回
            if (!TextUtils.isEmpty(buildNum)) {
                return buildNum;
            }
        } catch (Exception ex) {
            Logger2.error("obtain app BUILD_NUM error", ex);
        }
        return "default_buildNum";
    }

    /**
     * Returns the name of the running process whose pid equals this process's pid; null when
     * context is null or no entry matches.
     */
    public static String getProcessName(Context context) {

        if (context != null) {
            int currentPid = android.os.Process.myPid();
            ActivityManager amn = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = amn.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
                if (procInfo.pid == currentPid) {
                    return procInfo.processName;
                }
            }
        }
        return null;
    }

}
