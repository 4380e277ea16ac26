/*
 * A logger variant that ignores the shared registry and sends every entry, and every flush, to a
 * single crash appender tagged "crashlog".
 */
package com.fenvolin.lib.log;

import com.fenvolin.log.appender.CrashLogAppender;
import com.fenvolin.log.appender.LogAppender;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 负责运行异常日志（执行异常被捕捉）的log记录
 * </p>
 * 
 */
class CrashLogger extends TagLogger{

    public CrashLogger(String tag) {
        super(tag);    
    }

    /**
     * A new list and a new appender are built on each call.
     */
    @Override
    protected List<LogAppender> getAppenders() {
        List<LogAppender> appenders = new ArrayList<LogAppender>();
        appenders.add(new CrashLogAppender("crashlog"));
        return appenders;
    }
}
