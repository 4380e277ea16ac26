package com.jalnelix.android.lib.ut.bean.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Config Bean - 默认配置
 */
public class Config implements Serializable {

  /**
   * 埋点SDK - 开关
   */
  public boolean utEnabled;

  /**
   * 被收集的最小事件个数
   */
  public HashMap<String, Integer> utBatchNumOfUpload;

  /**
   * 自定义: 0-批量上报，1-实时上报
   */
  public int utUploadStrategy;

  /**
   * 自定义: 决定超过多少时间没有埋点后重置sessionId
   */
  public int utDurationOfResetSession;

  /**
   * 自定义: crash 是否开启, true or false
   */
  public boolean utCrashEnabled;

  /**
   * 优先级列表Priority-
   */
  public ArrayList<Priority> utEventPriorityList;

  /**
   * 发送成功or失败的采样
   */
  public ArrayList<Sampling> utSampleRateList;

  /**
   * 100%采样对应的自己埋点性能优化
   */
  public int utSelfSampleRate;
}
