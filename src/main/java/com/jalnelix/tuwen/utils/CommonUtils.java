/*
 * Static helpers for Android UI, media, text and device tasks, each one standing alone apart from
 * two shared static fields. A Handler bound to the main looper is created when the class loads,
 * and post and postDelayed queue work on it. A TextPaint is built lazily by ellipsize and then
 * reused by later calls. The video thumbnail helper opens a MediaMetadataRetriever, takes one
 * frame, always releases the retriever, and shrinks large frames before returning them.
 */
package com.jalnelix.tuwen.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.IOException;
import java.util.HashMap;

/**
 * 通用业务逻辑工具类
 */
public class CommonUtils {
    // 依赖上下文(主线程)静态对象
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first ellipsize call with a 12dp size computed from that call's context, then
     * reused unchanged by every later call.
     */
    private static TextPaint textPaint;

    /**
     * 在主线程中执行runnable
     */
    public static void post(Runnable runnable) {
        // A zero delay still queues the runnable, so it runs after the current main-thread message
        // finishes, even when called from the main thread.
        postDelayed(runnable, 0);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    @SuppressWarnings("deprecation")
    public static Picture capturePicture(WebView webView) {
        //capturePicture()方法在API level19以上废弃了，改为使用createPrintDocumentAdapter()
            return webView.capturePicture();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network, such as in airplane mode, reports false rather than throwing.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if(activeNetworkInfo != null)
                return activeNetworkInfo.isAvailable();
            else
                return false;
        }
        return false;
    }

    public static Bitmap getVideoThumbnail(String videoUri) throws IOException {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            // Remote URLs use the overload that takes a header map, here an empty one; anything
            // else is treated as a local path.
            if (videoUri.startsWith("http://") || videoUri.startsWith("https://")) {
                media.setDataSource(videoUri, new HashMap<String, String>());
            } else {
                if (videoUri.startsWith("file://")) {
                    // Strips the scheme so setDataSource receives a plain file path; replace
                    // removes every occurrence of the prefix, not just the leading one.
                    videoUri = videoUri.replace("file://", "");
                }
                media.setDataSource(videoUri);
            }
            // With no time argument the retriever picks a frame on its own; any failure here is
            // printed and leaves bitmap null, which is then returned.
            bitmap = media.getFrameAtTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (RuntimeException ex) {
                // Ignore failures while cleaning up.
            }
        }
        if (bitmap != null) {
            // Caps the longer side at 1200 while keeping the aspect ratio: for 1920x1080, scale is
            // 1200/1920 = 0.625, giving 1200x675; frames of 1200 or less are returned as they are.
            float maxSize = 1200;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            if (max > maxSize) {
                float scale = maxSize / max;
                int newWidth = Math.round(width * scale);
                int newHeight = Math.round(height * scale);
                return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            }
        }
        return bitmap;
    }

    public static int[] getDisplaySize(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        return new int[] { wm.getDefaultDisplay().getWidth(),
                wm.getDefaultDisplay().getHeight() };
    }

    public static int[] getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return new int[] { wm.getDefaultDisplay().getWidth(),
                wm.getDefaultDisplay().getHeight() };
    }

    public static int getStatusBarOffset(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible display frame, which equals the status bar height when the status
        // bar is shown.
        return rect.top;
    }

    public static String ellipsize(Context context,String content,int maxWidth){
        if(textPaint==null) {
            textPaint= new TextPaint();
            textPaint.setColor(Color.parseColor("#333333"));
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(DensityUtils.dp2px(context, 12));
        }
        // maxWidth is in dp and is converted to pixels, so the same value gives the same visual
        // width on every screen density.
        float width = DensityUtils.dp2px(context, maxWidth);
        // The layout wraps the text at the pixel width, and getLineEnd(0) gives the character
        // index where the first line ends.
        StaticLayout layout = new StaticLayout(content,textPaint,(int)width, Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,false);
        String firstLine = content.substring(0,layout.getLineEnd(0));
        // When the text fits on one line it is returned unchanged; otherwise "..." is appended to
        // the first line, so the result may be slightly wider than maxWidth.
        if (!firstLine.equals(content)) {
            firstLine = firstLine + "...";
        }
        return firstLine;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the android.text ClipboardManager, which sets plain text only.
        clipboard.setText(text);
    }

    /**
     * 移除字符串空白字符
     */
    public static String removeWhitespace(String text){
        // Null and empty input is returned as it is.
        if(!TextUtils.isEmpty(text)){
            // Removes tabs, newlines, carriage returns and plain spaces; other whitespace, such as
            // non-breaking spaces, stays.
            String regEx = "[\\t\\n\\r]";
            text = text.replaceAll(regEx,"");
            text = text.replaceAll(" ","");
        }
        return text;
    }

}
