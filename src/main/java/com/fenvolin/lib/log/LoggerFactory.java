/*
 * Caches one TagLogger per tag in a static concurrent map and creates it on first request; the tag
 * "crashlog" gets a CrashLogger instead. flushAll walks a snapshot of the cached loggers, and each
 * one flushes its own appenders.
 */
package com.fenvolin.lib.log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 日志工厂类
 *
 */
public class LoggerFactory {
    private static Map<String,TagLogger> loggers = null;
    static{
        loggers = new ConcurrentHashMap<String,TagLogger>();
    }
    
    /**
     * 返回多线程环境下安全的tag类
     * @param tag
     */
    public static TagLogger getLogger(String tag){
        TagLogger logger;
        if(loggers.containsKey(tag)){
            logger = loggers.get(tag);
        }else{
            logger = new TagLogger(tag);
            // A plain TagLogger is built first and then replaced, so "crashlog" always maps to a
            // CrashLogger.
            if("crashlog".equals(tag)){
                logger = new CrashLogger("crashlog");
            }
            loggers.put(tag, logger);
        }
        return logger;
    }

    /**
     * 刷新全部log项目，将全部缓存中的数据写入日志文件
     */
    public static void flushAll() {
        List<TagLogger> all = getAllLoggers();
        if(all==null || all.size()==0){
            return;
        }
        for(int i=0; i<all.size(); i++){
            TagLogger logger = all.get(i);
            logger.flush();
        }
    }
    
    public static List<TagLogger> getAllLoggers(){
        // Returns a copy, so callers iterate a fixed list even while other threads add loggers.
        List<TagLogger> result = new ArrayList<TagLogger>();
        for(TagLogger l : loggers.values()){
            result.add(l);
        }
        return result;
    }

}
