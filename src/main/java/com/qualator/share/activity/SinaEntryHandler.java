/*
 * Turns SinaEntryImageCallback messages into a Weibo share or an error exit, running on the looper
 * of the thread that created it. It keeps the share fields from fetchImageAndShare so that
 * prepareShare receives the same values.
 */
package com.qualator.share.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualator.share.util.ShareUtil;

//此Handler基于SinaEntryActivity只在生命周期内使用
class SinaEntryHandler extends Handler {
    final SinaEntryActivity activity;
    final String title;
    final String content;
    final String jumpUrl;
    final String imageUrl;
    final String reportType;
    final String reportMore;
    final String requestId;

    SinaEntryHandler(SinaEntryActivity activity, String title, String content, String jumpUrl, String imageUrl, String reportType, String reportMore, String requestId) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.jumpUrl = jumpUrl;
        this.imageUrl = imageUrl;
        this.reportType = reportType;
        this.reportMore = reportMore;
        this.requestId = requestId;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 100 carries the loaded bitmap in obj; code 101 is handled as a failed load.
        switch (msg.what) {
            case 100:
                Bitmap shareBitmap = (Bitmap) msg.obj;
                // Nothing happens if the activity is already closing.
                if (!activity.isFinishing()) {
                    activity.prepareShare(title, content, jumpUrl, imageUrl, shareBitmap, reportType, reportMore, requestId);
                }
                break;
            case 101:
                //图片加载失败，直接中断
                if (!activity.isFinishing()) {
                    // There is no retry: the activity finishes, then the toast is shown with the
                    // activity as context.
                    activity.finish();
                    ShareUtil.makeToast(activity, "下载图片失败，请再试一下", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
