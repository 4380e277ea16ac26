/*
 * Appends formatted log text to a file under external storage at <storage>/<app name>/log.
 * Messages collect in a StringBuffer and are written in append mode once the buffered bytes reach
 * 5 KB, or at once when a subclass asks for immediate flushing; flush() writes out whatever
 * remains. Subclasses pick the target file through getLogFilePath and the timing through
 * shouldFlushImmediately.
 */
package com.fenvolin.log.appender;

import android.os.Environment;
import android.text.TextUtils;

import com.fenvolin.lib.log.LogBean;
import com.fenvolin.lib.log.LogConfig;
import com.fenvolin.lib.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

public class FileLogAppender extends LogAppender {
    private StringBuffer buffer = new StringBuffer();

    public FileLogAppender(String tag) {
        super(tag);
    }

    @Override
    protected void doAppend(LogBean log, String message) {
        // Each failed precondition logs an error and drops the message without buffering it.
        if (log == null) {
            LogUtil.error("log is null so can't output");
            return;
        }

        if (LogConfig.getContext() == null) {
            LogUtil.error("You should call LoggerConfig.getContext() before use FileLogAppender");
            return;
        }

        if (!isSdCardMounted()) {
            LogUtil.error("can't output log to File because SD Card is not ready ");
            return;
        }
        buffer.append(message);

        // Size is measured in encoded bytes, not characters: with 5,000 bytes buffered, a 200-byte
        // message reaches the 5,120-byte threshold and the whole buffer is written.
        final byte[] bytes = buffer.toString().getBytes();

        if (shouldFlushImmediately() || bytes.length >= 1024 * 5) {
            writeBytes(bytes);
            // The buffer is cleared even when the write failed, so that text is lost rather than
            // retried.
            buffer.delete(0, buffer.length());
        }
    }

    private void writeBytes(byte[] bytes) {
        String path = getLogFilePath();
        if (!TextUtils.isEmpty(path)) {
            // Directories are created first because FileOutputStream does not create missing
            // parent folders.
            ensureDirectory(getLogDirectory());
            FileOutputStream fos = null;
            try {
                // The true flag opens the file for appending, so earlier contents are kept.
                fos = new FileOutputStream(path, true);
                fos.write(bytes, 0, bytes.length);
                fos.flush();
            } catch (Exception e) {
                LogUtil.error("can't write log，error：" + e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            LogUtil.error("can't crate log file, plaese check");
        }
    }

    protected String getLogFilePath() {
        return getLogDirectory() + File.separator + "applog";
    }

    @Override
    public boolean isBuffered() {
        return true;
    }

    protected boolean shouldFlushImmediately() {
        return false;
    }

    @Override
    public void flush() {
        // Writes any leftover buffered text that never reached the size threshold.
        if (buffer != null && buffer.length() > 0) {
            byte[] bytes = buffer.toString().getBytes();
            writeBytes(bytes);
            buffer.delete(0, buffer.length());
            LogUtil.debug("flush cache log to file");
        }
    }

    protected String getLogDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + LogConfig.getAppName() + File.separator + "log";
    }

    private void ensureDirectory(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
