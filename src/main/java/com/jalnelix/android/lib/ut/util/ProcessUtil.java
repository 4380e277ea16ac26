/*
 * Tells whether the running process is the app's main process, meaning its entry in the
 * running-process list has this pid and a name equal to the package name.
 */
package com.jalnelix.android.lib.ut.util;

import android.app.ActivityManager;
import android.content.Context;

import com.jalnelix.android.lib.ut.WDUT;

import java.util.List;

public class ProcessUtil {

  /**
   * 判断当前进程是否主进程
   *
   * @return 如果是主进程返回 true, 否则返回 false
   */
  public static boolean isMainProcess(Context context) {
    try {
      ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
      List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
      String mainProcessName = context.getPackageName();
      int myPid = android.os.Process.myPid();
      for (ActivityManager.RunningAppProcessInfo info : processInfos) {
        if (info.pid == myPid && mainProcessName.equals(info.processName)) {
          return true;
        }
      }
    } catch (Exception e) {
      // Any failure, including a null process list, is logged and answers false.
      WDUT.logger.error(e.getMessage(), e);
    }
    return false;
  }
}
