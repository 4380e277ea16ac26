package com.fenvolin.jsbridge.activity;

import android.content.Context;

import com.fenvolin.jsbridge.b.WebViewLongClickDialog;

import java.util.List;

/**
 * Long-press menu that routes each chosen item to an activity method. The two fixed labels act on
 * lastUrl, and any other value is treated as a URL.
 */
class LongPressMenuDialog
  extends WebViewLongClickDialog
{
	
	final LongPressCallback owner;

	LongPressMenuDialog(LongPressCallback callback, Context context, List urlsToRecognize)
  {
    super(context, urlsToRecognize);
    owner = callback;
  }

  public void onItemSelected(String url)
  {
    // Matching is by exact label text. Any item other than the two labels is passed to onPageUrl
    // as it is.
    if (url.equals("识别二维码"))
      owner.activity.onPageTitle(owner.activity.lastUrl);
      else if (url.equals("保存到手机"))
        owner.activity.logMessage(owner.activity.lastUrl);
      else
        owner.activity.onPageUrl(url);
  }
}
