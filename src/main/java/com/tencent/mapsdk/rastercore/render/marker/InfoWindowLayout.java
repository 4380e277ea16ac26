/*
 * Default info-window view: a vertical stack with a black title line above a black snippet line,
 * drawn on a nine-patch background when that can be loaded.
 */
package com.tencent.mapsdk.rastercore.render.marker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

final class InfoWindowLayout extends LinearLayout {

  public TextView snippetView;
  public TextView titleView;

  public InfoWindowLayout(Context context, String title, String snippet) {
    super(context);
    setOrientation(LinearLayout.VERTICAL);
    {
      titleView = new TextView(context);
      titleView.setText(title);
      titleView.setTextColor(0xFF000000);
      addView(titleView);
    }
    {
      snippetView = new TextView(context);
      snippetView.setTextColor(0xFF000000);
      snippetView.setText(snippet);
      addView(snippetView);
    }
    // Any failure while loading the background is swallowed, so the window is still built, just
    // without a background.
    try {
      setBackgroundDrawable(PolylineOverlay.loadNinePatch(context, "infowindow_bg.9.png"));
    } catch (Exception ex) {}
  }
}
