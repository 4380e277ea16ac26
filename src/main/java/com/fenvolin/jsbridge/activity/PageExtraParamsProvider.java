/*
 * Supplies extra page parameters parsed from the activity's userInfo string.
 */
package com.fenvolin.jsbridge.activity;

import android.text.TextUtils;

import com.fenvolin.jsbridge.e.JsonProcessor;

import org.json.JSONException;
import org.json.JSONObject;

class PageExtraParamsProvider implements JsonProcessor
{
  final WDWebViewActivity activity;
  
  PageExtraParamsProvider(WDWebViewActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The incoming object is ignored and a new one is built from userInfo. The result is null when
   * userInfo is empty or is not valid JSON.
   */
  public JSONObject process(JSONObject json)
  {
    JSONObject extraParams = null;
    if (!TextUtils.isEmpty(this.activity.userInfo))
      try {
        extraParams = new JSONObject(this.activity.userInfo);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    return extraParams;
  }
}
