/*
 * Thread that fills DeviceInfo's parameter map off the caller's thread, started by
 * DeviceInfo.initAsync.
 */
package com.jalnelix.android.lib.ut.util;

import android.content.Context;

final class InitThread extends Thread {

  final Context context;

  InitThread(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    DeviceInfo.fillParams(context);
  }
}
