package com.fenvolin.jsbridge.activity;

import android.text.TextUtils;

import com.fenvolin.jsbridge.c.JsonHandler;

import org.json.JSONObject;

/**
 * The page's setPageTitle: its "title" becomes the title of the screen; an empty one is refused.
 */
class PageTitleHandler implements JsonHandler
{
  final WDWebViewActivity activity;

  PageTitleHandler(WDWebViewActivity activity)
  {
    this.activity = activity;
  }

  public boolean handle(JSONObject json)
  {
    // optString gives "" for a missing title, so a null json, missing title or empty title all
    // leave the title unchanged.
    String title = json == null ? null : json.optString("title");
    if (TextUtils.isEmpty(title))
      return false;
    this.activity.setTitle(title);
    return true;
  }
}
