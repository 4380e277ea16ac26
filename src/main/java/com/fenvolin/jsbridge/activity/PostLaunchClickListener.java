/*
 * Click listener that opens the activity class that launched this screen again, passing a url, a
 * title and a "post" method as extras.
 */
package com.fenvolin.jsbridge.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

class PostLaunchClickListener implements View.OnClickListener
{
  final WDWebViewActivity activity;
  final String url;
  final String title;

  PostLaunchClickListener(WDWebViewActivity activity, String random, String title)
  {
    this.activity = activity;
    this.url = random;
    this.title = title;
  }

  public void onClick(View v)
  {
    Intent nextIntent = new Intent();
    nextIntent.putExtra("url", this.url);
    nextIntent.putExtra("title", this.title);
    nextIntent.putExtra("method", "post");
    // The target is the component of the intent that started this activity, so the same activity
    // class opens again with the new extras.
    ComponentName component = this.activity.getIntent().getComponent();
    String packageName = component.getPackageName();
    String className = component.getClassName();
    try {
      // Flags 3 (CONTEXT_INCLUDE_CODE | CONTEXT_IGNORE_SECURITY) give a context whose class loader
      // can load that class by name.
      Context ctx = this.activity.createPackageContext(packageName, 3);
      Class cls = ctx.getClassLoader().loadClass(className);
      if (cls != null) {
        nextIntent.setClass(ctx, cls);
        // The activity starts only when the intent resolves. Lookup failures are logged, and
        // nothing opens.
        if (WDWebViewActivity.ViewUtils.isIntentResolvable(this.activity, nextIntent))
          this.activity.startActivity(nextIntent);
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
    }
  }
}
