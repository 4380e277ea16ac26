/*
 * Bean for one event's priority, read from the JSON keys "eventID" and "priority" into eventid and
 * p.
 */
package com.jalnelix.android.lib.ut.bean.config;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Priority implements Serializable {

  @JSONField(name = "eventID")
  public int eventid;

  @JSONField(name = "priority")
  public int p;
}
