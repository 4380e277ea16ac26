/*
 * Renders QR codes into bitmaps with ZXing: text is encoded to a BitMatrix, whose set cells become
 * opaque black pixels and others opaque white. One builder uses a square size from a dimension
 * resource and the caller's bitmap config. The other uses an explicit size, UTF-8, correction
 * level Q and a 1-module margin, renders ARGB_8888 and can overlay a centered logo. Both catch
 * encoding errors and return null.
 */
package com.jalnelix.tuwen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.jalnelix.tuwen.R;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {
    public static Bitmap createQrCodeBitmap(Context context, String url, Bitmap.Config config) {
        Bitmap bitmap = null;
        try {
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            // Width and height read the same resource, so the code is square.
            int qrcode_size_width = context.getResources().getDimensionPixelSize(R.dimen.qrcode_size);
            int qrcode_size_height = context.getResources().getDimensionPixelSize(R.dimen.qrcode_size);
            BitMatrix byteMatrix = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, qrcode_size_width, qrcode_size_height);
            bitmap = matrixToBitmap(byteMatrix, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Pixels are stored row-major at y * width + x, the layout setPixels expects with stride
     * width.
     */
    private static Bitmap matrixToBitmap(BitMatrix matrix, Bitmap.Config config) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int pixels[] = new int[width * height];

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (matrix.get(x, y)) {
                    pixels[(y * width + x)] = 0xff000000;
                } else {
                    pixels[(y * width + x)] = 0xffffffff;
                }
            }
        }
        Bitmap bmp = Bitmap.createBitmap(width,height,config);
        bmp.setPixels(pixels,0,width,0, 0,width,height);
        return bmp;
    }


    public static Bitmap createQrCodeWithLogo(String url, int width, int height, Bitmap logo) {
        Bitmap result = null;

        try {
            // Null or empty text returns null without encoding.
            if (url == null || "".equals(url)) {
                return result;
            }

            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level Q lets about a quarter of codewords be recovered, so a logo covering the
            // center can still leave the code readable.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
            hints.put(EncodeHintType.MARGIN, 1);

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (matrix.get(j, i)) {
                        pixels[i * width + j] = 0xff000000;
                    } else {
                        pixels[i * width + j] = 0xffffffff;
                    }
                }
            }
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, width, 0, 0, width, height);

            //叠加中间的 logo
            if (logo != null) {
                result = overlayLogo(result, logo);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * A null or zero-sized base returns null. A null or zero-sized logo returns the base
     * unchanged. Otherwise a new ARGB_8888 bitmap holds the base with the logo on top.
     */
    private static Bitmap overlayLogo(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bitmap = null;
        if (bmp1 == null) {
            return bitmap;
        }
        if (bmp2 == null) {
            return bmp1;
        }

        int bmp1Width = bmp1.getWidth();
        int bmp1Height = bmp1.getHeight();

        int bmp2Width = bmp2.getWidth();
        int bmp2Height = bmp2.getHeight();

        if (bmp1Width == 0 || bmp1Height == 0) {
            return bitmap;
        }

        if (bmp2Width == 0 || bmp2Height == 0) {
            return bmp1;
        }

        // Scales the logo to a fifth of the base width. Example: base 500, logo 200 gives 500 / 5
        // / 200 = 0.5.
        float scaleSize = bmp1Width * 1.0f / 5 / bmp2Width;

        Canvas canvas;
        try {
            bitmap = Bitmap.createBitmap(bmp1Width, bmp1Height, Bitmap.Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图

            canvas = new Canvas(bitmap);
            canvas.drawBitmap(bmp1, 0, 0, null);

            // Scaling about the base center keeps the centered logo centered. In the example, the
            // logo placed at 150..350 lands at 200..300 after scaling about 250.
            canvas.scale(scaleSize, scaleSize, bmp1Width / 2, bmp1Height / 2);
            canvas.drawBitmap(bmp2, (bmp1Width - bmp2Width) / 2, (bmp1Height - bmp2Height) / 2, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

}
