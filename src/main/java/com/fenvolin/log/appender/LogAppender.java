/*
 * Base class of the log outputs: append checks the filter when one is set, formats the entry,
 * falls back to the raw message when formatting gives nothing, and passes the text to the
 * subclass's doAppend. A PlainTextFormatter is installed by default.
 */
package com.fenvolin.log.appender;

import android.text.TextUtils;

import com.fenvolin.lib.log.LogBean;
import com.fenvolin.log.filter.LogFilter;
import com.fenvolin.log.formatter.LogFormatter;
import com.fenvolin.log.formatter.PlainTextFormatter;

/**
 * 日志输出抽象类
 *
 */
public abstract class LogAppender {

    private LogFilter filter;
    private LogFormatter formatter;
    private String tag;

    public LogAppender(String tag) {
        this.tag = tag;
        setFormatter(new PlainTextFormatter());
    }

    /**
     * Synchronized so concurrent callers reach doAppend one at a time, which keeps subclass state
     * such as a file buffer consistent.
     */
    public synchronized void append(LogBean log) {
        // 过滤掉不符合条件的Log
        if (filter != null) {
            if (filter.shouldFilter(log))
                return;
        }

        String contents = null;
        // 使用指定的输出格式化对Log做格式化
        if (formatter != null) {
            contents = formatter.format(log);
        }

        // Empty or null formatter output falls back to the entry's own message.
        if (TextUtils.isEmpty(contents))
            contents = log.message;

        // 输出日志到目标媒体
        doAppend(log, contents);
    }

    protected abstract void doAppend(LogBean log, String message);

    public void setFormatter(LogFormatter formatter) {
        this.formatter = formatter;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Default for outputs that keep no buffer; flush below does nothing for them.
     */
    public boolean isBuffered() {
        return false;
    }

    public void flush() {
    }
}
