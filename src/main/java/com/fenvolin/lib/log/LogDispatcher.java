/*
 * Moves buffered log writes onto one background HandlerThread. Message 100 carries a tag and bean;
 * the handler looks the tag up in AppenderRegistry and appends. Message 101 is an idle check that
 * reschedules itself every 30 seconds. After more than five minutes without an append, the
 * dispatcher flushes all loggers, quits the looper and drops the singleton, so the next dispatch
 * starts a fresh thread. The static instance and lastActiveTime are shared across these steps.
 */
package com.fenvolin.lib.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.fenvolin.log.appender.LogAppender;

class  LogDispatcher {
    private static LogDispatcher instance = null;
    /**
     * Set on the handler thread after each successful append. While it is still zero, idle checks
     * only reschedule, so the thread is not torn down before any work arrives.
     */
    private static long lastActiveTime = 0;
    private static final String appName = LogConfig.getAppName();
    
    private DispatchHandler handler;
    private Looper looper;

    private LogDispatcher() {
        // The short app name doubles as the thread name.
        HandlerThread thread = new HandlerThread(appName, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        looper = thread.getLooper();
        handler = new DispatchHandler(looper);
        // Schedules the first idle check 30 seconds after startup.
        handler.sendEmptyMessageDelayed(101, 30 * 1000);
    }

    public static LogDispatcher getInstance() {
        // Lazily created. A call after destroy builds a new thread and handler.
        if (instance == null)
            instance = new LogDispatcher();
        return instance;
    }
    
    public void dispatch(String tag, LogBean bean){
        DispatchMessage msg = new DispatchMessage();
        msg.tag = tag;
        msg.bean = bean;
        // What 100 marks an entry to append; 101 marks an idle check.
        Message m = handler.obtainMessage(100);
        m.obj = msg;
        m.sendToTarget();
    }
    
    private void checkIdle(){
        //检查状态，若超过设置空闲时间，清理线程，设置handler=null,instance=null;
        if(lastActiveTime==0){//初始化时，延迟检查，防止首次启动时进行清理空闲
            handler.sendEmptyMessageDelayed(101, 30*1000);
        }else{
            // For example, a last append at t=0 is torn down by a check at t=301 s, while a check
            // at t=299 s reschedules.
            if(System.currentTimeMillis() - lastActiveTime > 5*60*1000 && instance!=null){
                instance.destroy();
            }else{
                if(handler != null)
                    handler.sendEmptyMessageDelayed(101, 30*1000);
                LogUtil.debug("check log thread IDLE");
            }
        }
    }
    
    private void destroy(){
        // Flushing comes first because quit drops pending messages. Clearing instance then lets
        // getInstance build a replacement.
        LoggerFactory.flushAll();
        looper.quit();
        handler = null;
        instance = null;
        LogUtil.debug("log thread destroyed");
    }
    
    private class DispatchHandler extends Handler{
        public DispatchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 100:
                    DispatchMessage dmsg = (DispatchMessage)msg.obj;
                    // Entries without a tag are dropped. A tag with no registered appender is also
                    // skipped and does not count as activity.
                    if(dmsg == null || TextUtils.isEmpty(dmsg.tag)){
                        return;
                    }
                    LogAppender appender = AppenderRegistry.getAppender(dmsg.tag);
                    if(appender != null){
                        appender.append(dmsg.bean);
                        lastActiveTime = System.currentTimeMillis();
                    }
                break;
                case 101:
                    checkIdle();
                break;
            }
            
        }
        
    }
    
    private class DispatchMessage{
        public String tag;
        public LogBean bean;
    }
}
