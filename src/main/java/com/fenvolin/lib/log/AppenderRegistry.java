/*
 * Keeps appenders keyed by tag in a static concurrent map and hands them to loggers. A caller gets
 * either a snapshot list of all appenders or the single appender registered under one tag.
 */
package com.fenvolin.lib.log;

import com.fenvolin.log.appender.LogAppender;
import com.fenvolin.log.appender.LogcatAppender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按tag保存appender对象
 * 
 */
public final class AppenderRegistry {
    private static Map<String, LogAppender> appenders = new ConcurrentHashMap<String, LogAppender>();

    /**
     * 获取当前所有appender，没有时返回一个logcat输出的appender
     */
    public static List<LogAppender> getAppenders() {
        List<LogAppender> result = new ArrayList<LogAppender>();
        for (LogAppender appender : appenders.values()) {
            result.add(appender);
        }
        if (result == null || result.size() == 0) {
            // With nothing registered, a new console appender is built on every call, so callers
            // always get at least one entry.
            result.add(new LogcatAppender("append_console"));
        }
        return result;
    }

    /**
     * 获取指定tag标识的appender,
     * 
     * @param tag
     */
    public static LogAppender getAppender(String tag) {
        return appenders.get(tag);
    }

}
