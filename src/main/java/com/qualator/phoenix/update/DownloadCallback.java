/*
 * Handles the end of one web-app zip download for the WebAppItem it was created with. On success
 * msg is used as the file path: when md5Hex(msg) equals item.md5 the file goes to
 * WebAppUpdateManager.unzip, otherwise the URL leaves pendingUrls so a later config update can
 * queue it again, and the file is deleted. Success commits a download event and a verification
 * event under id 3104; failure commits one. Exceptions are swallowed.
 */
package com.qualator.phoenix.update;

import android.text.TextUtils;
import android.util.Log;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.PageEvent;
import com.qualator.phoenix.model.WebAppItem;
import com.qualator.phoenix.util.HybridAppUtils;

import java.io.File;

final class DownloadCallback implements com.fenvolin.download.DownloadCallback {
  final WebAppItem item;

  DownloadCallback(final WebAppItem item) {
    this.item = item;
  }

  @Override public void onResult(boolean success, String msg) {
    try {
      PageEvent.Builder builder = new PageEvent.Builder();
      builder.setEventId(3104);
      builder.setPageName("hybridWebView");
      if (success) {
        builder.setEventName("zipDownloadSuccess");
        builder.setEventLabel(item.url);
        String md5 = HybridAppUtils.md5Hex(msg);
        PageEvent.Builder builder2 = new PageEvent.Builder();
        builder2.setEventId(3104);
        builder2.setPageName("hybridWebView");
        Log.i("WebAppUpdateManager", "file md5:" + md5 + " item.MD5:" + item.md5);
        if (TextUtils.equals(md5, item.md5)) {
          //校验成功,解压
          builder2.setEventName("md5VerifySuccess");
          WebAppUpdateManager.unzip(msg);
        } else {
          //md5校验失败,移除下载历史
          WebAppUpdateManager.pendingUrls.remove(item.url);
          builder2.setEventName("md5VerifyFailed");

          //校验失败删除包
          File file = new File(msg);
          if (file != null && file.exists()) {
            // The file is renamed with a .temp suffix first and the renamed file is then deleted.
            File newFile = new File(msg + ".temp");
            file.renameTo(newFile);
            if (newFile.exists()) {
              newFile.delete();
            }
          }
        }
        WDUT.commitEvent(builder2);
      } else {
        builder.setEventName("zipDownloadFailed");
        Log.e("WebAppUpdateManager", "download file failure:" + msg);
      }
      WDUT.commitEvent(builder);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
