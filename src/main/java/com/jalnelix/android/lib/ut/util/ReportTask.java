/*
 * Runnable run on ReportUtil's pool: it adds page, session, timestamp and user fields to the
 * record through fillCommonInfo, then hands the record to the callback when one is given.
 */
package com.jalnelix.android.lib.ut.util;

import android.content.Context;

import com.jalnelix.android.lib.ut.bean.LogRecord;
import com.jalnelix.android.lib.ut.storage.ResultCallback;

final class ReportTask implements Runnable {

  final Context context;

  final LogRecord info;

  final ResultCallback callback;

  ReportTask(Context context, LogRecord info, ResultCallback callback) {
    this.context = context;
    this.info = info;
    this.callback = callback;
  }

  @Override
  public void run() {
    LogRecord result = ReportUtil.fillCommonInfo(context, info);
    if (callback != null) {
      callback.onResult(result);
    }
  }
}
