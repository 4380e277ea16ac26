/*
 * Builds LogRecord objects for error, duration, custom, request-detail and page events, each
 * tagged with a priority code. All but buildErrorInfo hand the record to a two-thread pool through
 * submitReport, where ReportTask calls fillCommonInfo and then the caller's callback.
 * buildErrorInfo calls fillCommonInfo on the caller's thread and returns the record. Map
 * parameters are flattened by mapToParams into comma-led key=value text.
 */
package com.jalnelix.android.lib.ut.util;

import android.content.Context;
import android.text.TextUtils;

import com.jalnelix.android.lib.ut.UtFacade;
import com.jalnelix.android.lib.ut.bean.LogRecord;
import com.jalnelix.android.lib.ut.bean.UserInfo;
import com.jalnelix.android.lib.ut.storage.ResultCallback;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportUtil {

  /**
   * Shared by every submitReport call; at most two reports are filled at once, and callbacks run
   * on these pool threads.
   */
  private static final ExecutorService executor = Executors.newFixedThreadPool(2);

  /**
   * 组装错误日志 bean
   */
  public static LogRecord buildErrorInfo(Context context, Throwable ex,
                                         HashMap<String, String> extraInfo) {

    LogRecord info = null;
    // A null context or throwable returns null instead of a record; a throwable with a null
    // message gets an empty eventCode because md5 fails on null.
    if (context != null && ex != null) {

      info = new LogRecord();

      //模块使用类型 0或大于1000：自定义时长, 1: 页面时间, 2: 自定义事件
      info.priority = 1;
      // 错误信息摘要
      info.eventCode = EncodingUtil.md5(ex.getMessage());
      // 错误名称
      info.eventLabel = ex.getClass().getSimpleName();
      // 业务上扩展SN类参数
      if (extraInfo != null && !extraInfo.isEmpty()) {
        // mapToParams starts with a comma, so the next line drops the first character: {a=1, b=2}
        // becomes "a=1,b=2", in the map's iteration order.
        info.eventValue = mapToParams(extraInfo);
        info.eventValue = info.eventValue.substring(1, info.eventValue.length());
      }
      // 错误堆栈(Base64位加密)
      info.eventSource = getStackTraceString(ex);
      // 模块页面
      info.pageUrl = "Page_UT";

      // Runs synchronously, unlike the other report methods, so the returned record already has
      // the common fields.
      info = fillCommonInfo(context, info);
    }

    return info;
  }

  /**
   * 错误日志收集 - 异步
   */
  private static void submitReport(Context context, LogRecord info,
                                   ResultCallback<LogRecord> callback) {
    executor.submit(new ReportTask(context, info, callback));
  }

  /**
   * 错误日志收集
   */
  static LogRecord fillCommonInfo(Context context, LogRecord info) {
    // NetworkUtils supplies page name, page id and session; referrer is overwritten with the
    // current epoch milliseconds, and reportDuration treats a record's referrer as its start time.
    info.pageName = NetworkUtils.getPageName(context);// 字符串类型，值为页面或组件的业务ID
    info.pageId = NetworkUtils.getPageId(context);// 字符串类型，值为页面的路径或ID
    info.sessionId = NetworkUtils.getSessionId();
    info.referrer = String.valueOf(System.currentTimeMillis());

    // Without stored user info, logType and deviceToken keep their previous values.
    UserInfo statConfig = UtFacade.getStatConfig(context);
    if (statConfig != null) {
      info.logType = statConfig.userId;
      info.deviceToken = statConfig.phone;
    }

    return info;
  }

  /**
   * 得到异常的堆栈信息(Base64位加密)
   */
  public static String getStackTraceString(Throwable tr) {
    if (tr != null) {
      // Any UnknownHostException in the cause chain returns an empty string, so no stack is
      // recorded.
      Throwable t = tr;
      // 本地没有网络的话，不做任何打印
      while (t != null) {
        if (t instanceof UnknownHostException) {
          return "";
        }
        t = t.getCause();
      }

      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      tr.printStackTrace(pw);
      pw.flush();
      // The full printed trace, causes included, is Base64 encoded as one line.
      return EncodingUtil.base64Encode(sw.toString());
    }

    return "";
  }

  /**
   * 时长事件上报
   */
  public static void reportDuration(Context context,
                                    long now,
                                    LogRecord info,
                                    String pageUrl,
                                    int dep,
                                    ResultCallback<LogRecord> callback) {
    if (context != null && info != null) {

      // Only extra is copied from info; info's referrer is read below as the start time.
      LogRecord newInfo = new LogRecord();
      //模块使用类型 0或大于1000：自定义时长, 1: 页面时间, 2: 自定义事件
      newInfo.priority = 1010;
      newInfo.extra = info.extra;

      if (!TextUtils.isEmpty(info.referrer)) {
        // Elapsed milliseconds: a referrer of "1000" and a now of 4500 give eventCode "3500"; an
        // empty referrer leaves eventCode unset.
        newInfo.eventCode = String.valueOf(now - Long.parseLong(info.referrer));
      }
      newInfo.pageUrl = pageUrl;
      // 开户依据
      newInfo.eventSource = "dep=" + dep;
      submitReport(context, newInfo, callback);
    }
  }

  private static String mapToParams(Map<String, String> map) {

    String output = null;
    // A null or empty map gives null, not an empty string; each caller checks for this before
    // using the result.
    if (map != null && !map.isEmpty()) {

      StringBuilder builder = new StringBuilder();
      for (Map.Entry<String, String> entry : map.entrySet()) {
        // Each entry is written as ",key=value", e.g. {a=1} gives ",a=1"; a null key or value
        // appears as the text "null".
        builder.append(",").append(entry.getKey() + "=" + entry.getValue());
      }

      output = builder.toString();
    }

    return output;
  }

  /**
   * 自定义埋点，是指在访问页面的时候通过自定义按钮的埋点
   *
   * @param context    上下文
   * @param eventCode  埋点的关键字
   * @param pageUrl    点击按钮所在的页面
   * @param extra      extra
   * @param dep        开户依据
   * @param eventValue 事件值
   * @param params     扩展参数（key-value）
   * @param eventLabel 事件标签
   */
  public static void reportCustomEvent(Context context, String eventCode, String pageUrl, String extra, int dep, long eventValue, Map<String, String> params, String eventLabel, ResultCallback<LogRecord> callback) {
    if (context != null) {

      LogRecord info = new LogRecord();
      //模块使用类型 0或大于1000：自定义时长, 1: 页面时间, 2: 自定义事件
      info.priority = 2001;
      info.extra = extra;
      info.pageUrl = pageUrl;
      info.eventValue = String.valueOf(eventValue);
      // 自定义按钮的button id
      info.eventCode = eventCode;
      info.eventLabel = emptyIfNull(eventLabel);
      StringBuilder eventSourceBuilder = new StringBuilder("dep=" + dep);
      String paramsBuilder = mapToParams(params);
      if (!TextUtils.isEmpty(paramsBuilder)) {
        // The leading comma from mapToParams is kept here as the separator after dep, e.g. dep=3
        // with {a=1} gives "dep=3,a=1".
        eventSourceBuilder.append(paramsBuilder);
      }
      info.eventSource = eventSourceBuilder.toString();
      submitReport(context, info, callback);
    }
  }

  public static void reportEventDetail(Context context, String pageUrl, String eventCode, String extra, int dep, Map<String, String> params, String eventLabel,
                                       String eventValue, Map<String, String> networkMap, ResultCallback<LogRecord> callback) {
    if (context != null) {

      LogRecord info = new LogRecord();
      //模块使用类型 0或大于1000：自定义时长, 1: 页面时间, 2: 自定义事件, 2101 - 请求性能埋点
      info.priority = 2101;
      // 组件ID
      info.extra = extra;
      info.pageUrl = pageUrl;
      info.eventCode = eventCode;
      info.eventValue = eventValue;
      info.eventLabel = emptyIfNull(eventLabel);
      info.eventSource = "dep=" + dep;
      if (params != null && !params.isEmpty()) {
        info.eventSource += mapToParams(params);
      }
      if (networkMap != null && !networkMap.isEmpty()) {
        // networkMap entries go into networkType, appended to whatever value the new record starts
        // with.
        info.networkType += mapToParams(networkMap);
      }
      submitReport(context, info, callback);
    }
  }

  /**
   * 更新UT参数
   */
  public static void reportPageEvent(Context context, String extra, int priority, String pageUrl, String eventCode, String eventLabel, String eventValue, Map<String, String> params, String eventSource, ResultCallback<LogRecord> callback) {
    if (context != null) {

      LogRecord info = new LogRecord();
      //模块使用类型 0或大于1000：自定义时长, 1: 页面时间, 2: 自定义事件
      info.extra = extra;
      info.pageUrl = emptyIfNull(pageUrl);
      info.eventCode = emptyIfNull(eventCode);
      info.eventLabel = emptyIfNull(eventLabel);
      info.eventValue = emptyIfNull(eventValue);
      info.priority = priority;

      // A caller-supplied eventSource wins; params are used only when it is empty, with the
      // leading comma removed.
      if (!TextUtils.isEmpty(eventSource)) {//判断非空
        info.eventSource = eventSource;
      } else {//否则由扩展参数拼接
        if (params != null && !params.isEmpty()) {
          info.eventSource = mapToParams(params);
          info.eventSource = info.eventSource.substring(1, info.eventSource.length());
        }
      }
      submitReport(context, info, callback);
    }
  }

  /**
   * Treats null and the empty string alike.
   */
  private static String emptyIfNull(String source) {
    return TextUtils.isEmpty(source) ? "" : source;
  }
}
