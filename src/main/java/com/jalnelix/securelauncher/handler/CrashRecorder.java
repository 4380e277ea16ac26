/*
 * Counts crashes in the "crash_record" preferences and decides whether the next launch runs in
 * safe mode. On each crash it loads the stored first-crash time, count and version into one reused
 * CrashRecord and increments the count. It then applies the SafeModeConfig thresholds, writes the
 * record back, and passes the exception to the handler that was the default before
 * SafeModeCrashHandler.install. uncaughtException is synchronized, so crashes on two threads do
 * not interleave reads and writes of the shared record.
 */
package com.jalnelix.securelauncher.handler;

import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import com.jalnelix.securelauncher.SecureLauncher;
import com.jalnelix.securelauncher.log.Logger2;
import com.jalnelix.securelauncher.safemode.CrashRecord;
import com.jalnelix.securelauncher.safemode.SafeModeConfig;
import com.jalnelix.securelauncher.safemode.SafeModeState;

import java.util.List;

public class CrashRecorder implements Thread.UncaughtExceptionHandler {

    private SharedPreferences prefs;
    private CrashRecord record;
    private Builder crashHandler;

    private CrashRecorder(Builder crashHandler) {
        this.crashHandler = crashHandler;
        this.prefs = SafeModeCrashHandler.getRecordPrefs();
        this.record = new CrashRecord();
    }

    public static CrashRecorder create(Builder builder) {
        return new CrashRecorder(builder);
    }

    @Override public synchronized void uncaughtException(Thread thread, Throwable ex) {
        Logger2.log("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014WDLaunchCrashHandler\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
        Logger2.log("call WDLaunchCrashHandler processing!");
        Logger2.log("Thread:" + thread + ",cause:" + ex.getMessage());
        Logger2.log("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");

        recordCrash();

        if (shouldEnterSafeMode()) {
            SafeModeState.reportExitSafeMode();
            // Sets the stored flag that SecureLauncher.setup reads on the next start.
            SafeModeState.setActive(true);
        }

        // Saved after the decision so that the reset count and timestamp from shouldEnterSafeMode
        // are what the next crash reads.
        saveRecord();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SafeModeCrashHandler.getDefaultHandler().uncaughtException(thread, ex);
    }

    /**
     * Missing values are filled in: with no stored timestamp the first-crash time becomes now, and
     * with no stored version the current one is used. For example, the first crash ever yields
     * count 1 at the current time.
     */
    private void recordCrash() {
        record.timestamp = prefs.getLong("crash_timestamp", 0);
        record.count = prefs.getInt("crash_count", 0);
        record.count += 1;
        record.appVersion = prefs.getString("crash_app_version_name", null);
        if (record.appVersion == null) {
            record.appVersion = SecureLauncher.getAppVersionName();
        }
        if (record.timestamp == 0) {
            record.timestamp = System.currentTimeMillis();
        }
        Logger2.log("crashCount:" + record.count + ",firstCrashTime:" + record.timestamp);
    }

    /**
     * Worked with the defaults of 5 crashes and 24 h: a stored count of 4 plus this crash gives 5
     * within 3 h, so it returns true. A count of 5 after 25 h, or of 2 after 25 h, restarts at
     * count 1 with a new timestamp. A count of 3 after 2 h matches neither branch, returns false
     * and leaves the record as loaded.
     */
    private boolean shouldEnterSafeMode() {
        boolean versionEqual = SecureLauncher.getAppVersionName().equals(record.appVersion);

        // 版本号变更了，那么设置下，然后进入下一次衡量
        if (versionEqual) {
            long time = System.currentTimeMillis() - record.timestamp;
            int countThreshold = SafeModeConfig.getCountThreshold();
            long timeThreshold = SafeModeConfig.getTimeThreshold();

            /*
             * 如果条件全部满足，那么一下两个属性更新，设置成安全模式
             * 如果只有count满足，那么 count = 1 , timestamp = currentTime. 重新计数。
             */
            if (record.count >= countThreshold && time <= timeThreshold) {
                // Zero rather than one, so the first crash after entering safe mode starts a fresh
                // count at 1.
                record.count = 0;
                record.timestamp = System.currentTimeMillis();
                return true;
            } else if (record.count >= countThreshold || time > timeThreshold) {
                // 一方达到后重新开始计时
                record.count = 1;
                record.timestamp = System.currentTimeMillis();
                return false;
            }
        } else {
            // A version different from the recorded one discards the old history and starts
            // counting from this crash.
            record.appVersion = SecureLauncher.getAppVersionName();
            record.count = 1;
            record.timestamp = System.currentTimeMillis();
            return false;
        }
        return false;
    }

    private void saveRecord() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("crash_timestamp", record.timestamp);
        editor.putInt("crash_count", record.count);
        editor.putString("crash_app_version_name", record.appVersion);
        editor.commit();
    }

    public static final class Builder {

        public ArrayMap<String, List<String>> handlers;

        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder withHandlers(ArrayMap<String, List<String>> handlers) {
            this.handlers = handlers;
            return this;
        }
    }
}
