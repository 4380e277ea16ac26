/*
 * Captures uncaught exceptions for the process. install creates an ExceptionHandler that becomes
 * the default handler and keeps the previous default so it can chain to it. When a crash arrives,
 * the handler logs it and, if UtConfig allows crash collection, builds a record from the throwable
 * and the extras map, encodes it and stores it through CrashStorage. Extras can only be added
 * after install, because before that there is no handler to hold them.
 */
package com.jalnelix.android.lib.ut;

import android.content.Context;
import android.os.Process;

import com.jalnelix.android.lib.ut.bean.LogRecord;
import com.jalnelix.android.lib.ut.storage.CrashStorage;
import com.jalnelix.android.lib.ut.util.ReportUtil;

import java.util.HashMap;

final class CrashReporter {

    private static volatile CrashReporter instance = null;

    private ExceptionHandler handler;

    private CrashReporter() {}

    static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the handler first, then asks UtManager to fetch stored crash data, which
     * ReportCallback uploads when it is non-empty.
     */
    void install(Context context) {
        handler = new ExceptionHandler(context);

        //异步读取并上报已保存的崩溃信息
        UtManager.getInstance(context.getApplicationContext()).requestBlacklist();
    }

    /**
     * Ignored when install has not run or infos is null or empty; a key that is already present is
     * overwritten by the new value.
     */
    void addExtras(HashMap<String, String> infos) {
        if (handler != null && null != infos && !infos.isEmpty()) {
            handler.extras.putAll(infos);
        }
    }

    private static class ExceptionHandler implements Thread.UncaughtExceptionHandler {

        final Context context;
        final Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类
        public HashMap<String, String> extras;

        public ExceptionHandler(Context context) {
            this.extras = new HashMap<String, String>();
            this.context = context;
            // 获取系统自带的异常处理类
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // Constructing the handler is enough to replace the process-wide default; the earlier
            // default was read just above, so it can still be called.
            Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler.this);
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            reportThrowable(throwable);
            // Chaining to the previous handler lets it finish the crash as it normally would;
            // without one, the process is killed directly.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            } else {
                Process.killProcess(Process.myPid());
                System.exit(1);
            }
        }

        /**
         * Returns false only for a null throwable, and true otherwise, whether or not the crash
         * was saved.
         */
        private boolean reportThrowable(Throwable error) {
            if (error == null) {
                return false;
            }

            WDUT.logger.error(error.getMessage(), error);

            // 配置允许上报本地数据之后在走流程
            boolean isAllowed = UtConfig.getInstance().isCrashEnabled();
            if (isAllowed) {
                LogRecord builder = ReportUtil.buildErrorInfo(context, error, extras);
                String result = builder.encode();
                CrashStorage.saveCrash(context, result);

            }

            return true;
        }

    }

}
