/*
 * Per-tag logging front end. Each level method checks the global enabled flag. output then
 * captures a caller stack frame and wraps it with the message into a LogBean, and dispatch hands
 * the bean to each appender. Buffered appenders are queued by their tag through LogDispatcher's
 * background thread; the others write synchronously on the caller's thread. getAppenders is the
 * override point that CrashLogger uses to change targets, and flush drives the same list.
 */
package com.fenvolin.lib.log;

import com.fenvolin.log.appender.LogAppender;

import java.util.List;

/**
 * 普通日志记录类,不同tag创建不同实例，对应输出到不同log项
 * 
 */
public class TagLogger {
    private String tag;

    /**
     * Uses the fully qualified class name as the tag, through the same cache.
     */
    public static TagLogger getLogger(Class<?> fromClass) {
        return getLogger(fromClass.getName());
    }
    /**
     * 创建日志记录对象，一种名称对应一个log项
     * 此方法有缓存，当需创建不同名称应用项log时，调用一次即可
     * @param className
     */
    public static TagLogger getLogger(String className) {
        return LoggerFactory.getLogger(className);
    }

    public TagLogger(String tag) {
        this.tag = tag;
    }

    /**
     * 普通信息记录，（非error,warn），如进入方法，执行流程
     * 
     * @param message
     */
    public void info(Object message) {
        if (this.isEnabled())
            log(LogLevel.INFO, message);
    }

    /**
     * 调试日志信息数据，比如传入的参数，
     * 
     * @param message
     */
    public void debug(Object message) {
        if (this.isEnabled())
            log(LogLevel.DEBUG, message);
    }

    /**
     * Throwable overloads bypass log() and call output directly, so the enabled check is done
     * here.
     */
    public void debug(Object message, Throwable throwable) {
        if (this.isEnabled())
            output(LogLevel.DEBUG, message, throwable);
    }

    /**
     * 警告日志数据，非异常流程捕捉
     * 
     * @param message
     */
    public void warn(Object message) {
        if (this.isEnabled())
            log(LogLevel.WARN, message);
    }

    /**
     * 警告异常捕捉，主要针对文件读写，网络请求等异常捕捉，不影响程序运行但属于异常点的，强烈建议捕捉
     * 
     * @param message
     */
    public void warn(Object message, Throwable throwable) {
        if (this.isEnabled())
            output(LogLevel.WARN, message, throwable);
    }

    /**
     * 错误日志记录，
     * 
     * @param message
     */
    public void error(Object message) {
        if (this.isEnabled())
            log(LogLevel.ERROR, message);
    }

    /**
     * 错误日志异常捕捉
     * 
     * @param message
     */
    public void error(Object message, Throwable throwable) {
        if (this.isEnabled())
            output(LogLevel.ERROR, message, throwable);
    }

    /**
     * 详细日志，记录一些琐碎冗杂的信息
     * 
     * @param message
     */
    public void verbose(Object message) {
        if (this.isEnabled())
            log(LogLevel.VERBOSE, message);
    }

    /**
     * 动态指定一种日志级别，通常用于动态指定日志级别时
     * 
     * @param level
     * @param message
     */
    public void log(LogLevel level, Object message) {
        if (this.isEnabled()) {
            // A null throwable makes output take the caller from a fresh stack.
            output(level, message, null);
        }
    }

    /**
     * 写入全部缓存的log
     */
    public void flush() {
        // Flushes whatever getAppenders returns now. With an empty registry, that is a newly built
        // console appender.
        List<LogAppender> appenders = getAppenders();
        if (appenders==null || appenders.size()==0) {
            return;
        }
        for (int i = 0; i < appenders.size(); i++) {
            LogAppender appender = appenders.get(i);
            appender.flush();
        }
    }

    /**
     * 日志是否开启，未开启时不记录任何日志内容
     */
    private boolean isEnabled() {
        return LogConfig.isEnabled();
    }

    /**
     * 封装日志数据
     * 
     * @param level
     * @param message
     * @param throwable
     */
    private final void output(final LogLevel level, Object message, Throwable throwable) {
        try {
            StackTraceElement ste = null;
            // Without a throwable, index 3 skips output, log and the public level method, e.g.
            // caller → info → log → output. A direct call to log lands one frame higher, on the
            // caller's caller. With a throwable, frame 1 of its own trace is used, and a trace
            // shorter than two frames throws into the catch.
            if (throwable == null)
                // 获取调用状态
                ste = new Throwable().getStackTrace()[3];
            else {
                // 获取异常堆栈
                ste = throwable.getStackTrace()[1];
            }
            ThrowableBean tb = new ThrowableBean(ste, throwable);
            // A null message is logged as the text "null".
            String content = message == null ? "null" : message.toString();
            dispatch(createLogBean(level, content, tb));
        } catch (Exception e) {
            // Any failure while building or dispatching is reported to logcat instead of reaching
            // the caller.
            LogUtil.error("output log error", e);
        }
    }

    private void dispatch(LogBean logBean) {
        List<LogAppender> appenders = getAppenders();
        if (appenders == null || appenders.size() == 0) {
            LogUtil.error("can't find any appender please check");
            return;
        }
        for (int i = 0; i < appenders.size(); i++) {
            LogAppender appender = appenders.get(i);
            // Buffered appenders receive the bean later on the dispatcher thread, keyed by their
            // own tag. Unbuffered ones write now, on the calling thread.
            if (appender.isBuffered()) {
                LogDispatcher.getInstance().dispatch(appender.getTag(), logBean);
            } else {
                appender.append(logBean);
            }
        }
    }

    /**
     * Default targets come from the shared registry; subclasses override this to redirect both
     * dispatch and flush.
     */
    protected List<LogAppender> getAppenders() {
        return AppenderRegistry.getAppenders();
    }

    /**
     * 创建logbean实例
     * 
     * @param level
     * @param message
     * @param throwableBean
     */
    private LogBean createLogBean(LogLevel level, String message, ThrowableBean throwableBean) {
        LogBean logBean = new LogBean();
        // The caller class comes from the chosen stack frame, not from this logger's tag.
        logBean.className = throwableBean.callerClass;
        logBean.level = level;
        logBean.tag = this.tag;
        logBean.message = message;
        logBean.threadName = Thread.currentThread().getName();
        logBean.throwableInfo = throwableBean;
        logBean.timeStamp = System.currentTimeMillis();
        return logBean;
    }
}
