/*
 * Holds per-event sampling percentages parsed from JSON; eventid reads the key "eventID", and both
 * rates stay 100 unless the source sets them.
 */
package com.jalnelix.android.lib.ut.bean.config;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Sampling implements Serializable {

  @JSONField(name = "eventID")
  public int eventid;

  /*发送成功的采样百分比(默认值是100)*/
  public int rateOfSuccess = 100;

  /*发送失败的采样百分比(默认值是100)*/
  public int rateOfFailed = 100;
}
