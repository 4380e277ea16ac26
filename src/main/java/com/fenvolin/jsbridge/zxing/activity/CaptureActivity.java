/*
 * Opens the system picker for an image on first creation, decodes the chosen picture into a Bitmap
 * and passes it to QrScanner.decodeQr. A found code's text is broadcast within this app's package;
 * otherwise a short toast is shown.
 */
package com.fenvolin.jsbridge.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.fenvolin.jsbridge.util.QrScanner;
import com.google.zxing.Result;

import java.io.InputStream;

/**
 * Reads a QR code from a picture the user picks and broadcasts its text (action "finished",
 * extra "result") to {@link QrScanner}; closes without a broadcast when nothing is found.
 */
public class CaptureActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start opens the picker; a recreated activity is already waiting for its
        // result.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (Exception e) {
                // If no app can pick an image, the activity closes at once.
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Result result = QrScanner.decodeQr(load(data.getData()));
            if (result != null) {
                sendBroadcast(new Intent("finished").setPackage(getPackageName())
                        .putExtra("result", result.getText()));
            } else {
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            }
        }
        // Finishes on every result: found or not, cancelled or not.
        finish();
    }

    private Bitmap load(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Any failure to open or decode gives null.
            return null;
        }
    }
}
