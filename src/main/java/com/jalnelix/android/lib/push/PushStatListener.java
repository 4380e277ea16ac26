/*
 * Forwards push library message events to PushStatistics. onPushMessageNotified is tracked as a
 * receive and onPushMessage as a click, both under action code 4002.
 */
package com.jalnelix.android.lib.push;

import com.fenvolin.lib.push.PushConstants;
import com.fenvolin.lib.push.PushMessageListener;

public class PushStatListener implements PushMessageListener {

  @Override
  public void onPushMessageNotified(PushConstants.PushType pushType, String data, boolean isOutApp) {
    PushStatistics.trackReceive(pushType, data);
  }

  @Override
  public void onPushMessage(PushConstants.PushType pushType, String data) {
    PushStatistics.trackClick(pushType, data);
  }
}
