/*
 * Launches the in-app QR capture screen and routes its result, and also decodes a QR code straight
 * from a bitmap. start stores the callback and the needResult flag in statics, registers one
 * shared receiver for the "finished" action, then opens CaptureActivity. When a "finished"
 * broadcast arrives, the result string is optionally navigated to and then passed to the callback.
 * decodeQr stands alone and feeds the bitmap's pixels to the ZXing multi-format reader.
 */
package com.fenvolin.jsbridge.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.fenvolin.jsbridge.zxing.activity.CaptureActivity;
import com.fenvolin.nav.Nav;

import org.json.JSONObject;

public class QrScanner {
    public interface ScanResultCallback {
        void onScanned(String result);
    }

    private static class ScanResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("finished")) {
                String result = intent.getStringExtra("result");
                // When options.needResult was 1, the scanned text is opened as a navigation URI
                // before the callback runs.
                if(getNeedResult()) {
                    Nav.from(context).toUri(result);
                }
                if(callback != null) {
                    callback.onScanned(result);
                }
            }
        }
    }

    /**
     * One static receiver is shared by all start calls, and callback is overwritten on each call,
     * so only the latest caller is notified.
     */
    private static ScanResultReceiver receiver = new ScanResultReceiver();
    private static boolean needResult;
    private static ScanResultCallback callback;

    static boolean getNeedResult() {
        return needResult;
    }

    public static void start(Context context, JSONObject options, ScanResultCallback cb) {
        callback = cb;
        needResult = options.optInt("needResult") == 1;
        // Stores the application context so later DisplayUtil lookups don't keep a reference to an
        // Activity.
        DisplayUtil.setContext(context.getApplicationContext());
        registerResultReceiver(context);
        final Intent intent = new Intent(context, CaptureActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static void registerResultReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finished");
        // From API 33 a receiver for non-system broadcasts must state its export setting, and
        // NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public static Result decodeQr(Bitmap bitmap2Fetch) {
        Result result = null;
        int[] data;
        if (bitmap2Fetch == null) {
            return null;
        } else {
            // Reads every pixel as an ARGB int. RGBLuminanceSource turns these into luminance, and
            // HybridBinarizer turns that into black and white.
            data = new int[bitmap2Fetch.getWidth() * bitmap2Fetch.getHeight()];
            bitmap2Fetch.getPixels(data, 0, bitmap2Fetch.getWidth(), 0, 0,
                    bitmap2Fetch.getWidth(), bitmap2Fetch.getHeight());
        }
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap2Fetch.getWidth(),
                bitmap2Fetch.getHeight(), data);
        BinaryBitmap bbitmap = new BinaryBitmap(
                new HybridBinarizer(source));
        MultiFormatReader reader = new MultiFormatReader();
        try {
            result = reader.decode(bbitmap);
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
