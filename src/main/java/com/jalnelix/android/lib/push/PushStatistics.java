/*
 * Turns push events into analytics page events. Each track method picks an action code (4002 for
 * receive or click, 4003 show, 4004 ignore), and commitStat builds the event and commits it
 * through WDUT. The push JSON's top-level string entries are copied into the event properties.
 */
package com.jalnelix.android.lib.push;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.push.PushConstants;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.PageEvent;

import java.util.HashMap;
import java.util.Map;

public class PushStatistics {
  /**
   * Any failure, including malformed push JSON, is printed and swallowed, so no event is committed
   * but the caller carries on.
   */
  public static void commitStat(int actionCode, PushConstants.PushType pushType, boolean logFlag, String pushData) {
    try {
      PageEvent.Builder builder = new PageEvent.Builder();
      builder.setEventName(String.valueOf(pushType));
      // Only 4002 sets a value, telling click ("1") from receive ("0"); other codes leave it
      // unset.
      if (actionCode == 4002) {
        if (logFlag) builder.setEventValue("1");
        else builder.setEventValue("0");
      }

      HashMap<String, String> properties = new HashMap<>();
      Map<String, String> pushJson = JSON.parseObject(pushData, new StringMapTypeRef().getType());
      // If parsing yields null, a marker is stored instead: "invalid" maps to "" for null data,
      // otherwise to "pushData=" followed by the raw text.
      if (pushJson != null) {
        properties.putAll(pushJson);
      } else {
        properties.put("invalid", pushData == null ? "" : "pushData=" + pushData);
      }

      builder.setPageName("Page_UT").setEventId(actionCode).setProperties(properties);
      WDUT.commitEvent(builder);
    } catch (Exception ignored) {
      ignored.printStackTrace();
    }
  }

  public static void trackReceive(PushConstants.PushType pushType, String pushData) {
    commitStat(4002, pushType, false, pushData);
  }

  public static void trackClick(PushConstants.PushType pushType, String pushData) {
    commitStat(4002, pushType, true, pushData);
  }


  public static void trackShow(PushConstants.PushType pushType, String pushData) {
    commitStat(4003, pushType, false, pushData);
  }

  public static void trackIgnore(PushConstants.PushType pushType, String pushData) {
    commitStat(4004, pushType, false, pushData);
  }
}
