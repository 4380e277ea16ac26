/*
 * Carries one log entry's data from the logger to the appenders: message, tag, thread, caller
 * class, level, throwable details and timestamp. It is serializable.
 */
package com.fenvolin.lib.log;

import java.io.Serializable;

/**
 * 日志记录对象，每条日志由这个对象承载数据
 * 
 */
public class LogBean implements java.io.Serializable{
	private static final long serialVersionUID = 1L;
	/** 日志消息，理论上是记录在日志文件中的数据 **/
	public String message;
	/** 记录日志tag类，log记录项，实现区分 */
	public String tag;
	/** 发生日志记录时的所属线程名 **/
	public String threadName;
	/** 被调用处类名 **/
	public String className;
	/** 日志等级，具体等级 **/
	public LogLevel level;
	/** 日志捕捉异常类 **/
	public ThrowableBean throwableInfo;
	/** 日志记录时间戳 **/
	public  long timeStamp;
	
	/**
	 * 判断当前日志是否携带异常且异常堆栈深度大于3
	 */
	public boolean isCrashed(){
		// Returns false when no throwable is attached. A trace of three frames or fewer also
		// counts as not crashed.
		return throwableInfo != null && throwableInfo.throwable != null && throwableInfo.throwable.getStackTrace().length>3;
	}
	
	 

}
