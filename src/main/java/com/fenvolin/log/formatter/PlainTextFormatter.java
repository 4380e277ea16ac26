/*
 * Formats an entry as its level name, " - " and the message, adds the time of the crash for crash
 * entries, ends the line, and then appends the stack trace when a throwable is attached. For
 * example, a level named DEBUG with message "ready" and no throwable gives "DEBUG - ready"
 * followed by a newline.
 */
package com.fenvolin.log.formatter;

import android.annotation.SuppressLint;

import com.fenvolin.lib.log.LogBean;
import com.fenvolin.lib.log.ThrowableBean;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 纯文本日志格式化实现类
 */
public class PlainTextFormatter implements LogFormatter {

    @SuppressLint("SimpleDateFormat")
    @Override
    public String format(LogBean log) {
        StringBuffer text = new StringBuffer();
        text.append(log.level.getName());
        text.append(" - ");

        text.append(log.message);
        if(log.isCrashed()){
        	//crash，表明发生时间
        	SimpleDateFormat  sdf= new SimpleDateFormat("yyyy-MM-dd mm:HH:ss");
        	text.append(" crashed time："+sdf.format(new Date(log.timeStamp)));
        }
        text.append("\n");

        // The text is rebuilt from appendThrowable's result so the stack trace lands after the
        // newline.
        text = new StringBuffer(appendThrowable(text.toString(), log.throwableInfo));

        return text.toString();
    }

    /**
     * 异常信息
     */
    protected String appendThrowable(String string, ThrowableBean throwable) {
        // Both the wrapper and its inner throwable must be non-null; otherwise the text comes back
        // unchanged.
        if (throwable != null && throwable.throwable != null) {
            StringWriter w = new StringWriter();
            w.append(string);
            PrintWriter p = null;
            try {
                p = new PrintWriter(w);
                // The trace is printed into the same StringWriter that already holds the text, so
                // it follows that text.
                throwable.throwable.printStackTrace(p);
                p.flush();
            } finally {
                // Closing the PrintWriter leaves the StringWriter's contents readable below.
                p.close();
            }
            string = w.toString();
        }
        return string;
    }

}
