/*
 * Static helpers for uploads: CRC32 checksums of byte arrays and files, arithmetic for splitting a
 * byte count into parts, channel lookup by package name, suffix checks for media files, PNG
 * encoding of a bitmap and a chunk size chosen by network type. The only state they share is a
 * per-thread CRC32 and a fixed package-to-channel table.
 */
package com.qualator.upload.dispatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import okio.Buffer;
import okio.Okio;
import okio.Source;

public class UploadUtils2 {

    /**
     * One CRC32 per thread, so concurrent callers never share a checksum in progress.
     */
    private static ThreadLocal<CRC32> crcHolder = new ThreadLocal<CRC32>();

    /**
     * Filled once in the static block; getChannelName reads it and falls back when a package is
     * absent.
     */
    private static Map<String, String> channelNames = new HashMap<>();

    static {
        channelNames.put("com.chunfen.brand5", "banjia");
        channelNames.put("com.fenvolin.haidai", "haidai");
        channelNames.put("com.fenvolin.qualator.buyer", "wdbuyer");
        channelNames.put("com.geili.fenvolin", "fenvolin");
        channelNames.put("com.jalnelix.container", "pps");
        channelNames.put("com.jalnelix.campus", "wdcampus");
        channelNames.put("com.jalnelix.sword", "vdsword");
        channelNames.put("com.jalnelix.tuwen", "vdtuwen");
    }

    /**
     * compute crc32 of bytes
     *
     * @param bytes bytes
     * @return long
     */
    public static long computeCrc32(byte[] bytes) {
        // Reuses this thread's CRC32, creating it on the first call.
        CRC32 crc32 = crcHolder.get();
        if (crc32 == null) {
            crc32 = new CRC32();
            crcHolder.set(crc32);
        }
        crc32.update(bytes);
        long crc = crc32.getValue();
        // Reset after the value is read, so the next call on this thread starts from an empty
        // checksum rather than continuing this one.
        crc32.reset();
        return crc;
    }


    public static long computeFileCrc32(File file) {
        // CRC32 values are never negative, so -1 marks a null, missing or unreadable file.
        long crc = -1L;
        Source source = null;
        Buffer buffer = null;
        try {
            if (file != null && file.exists()) {
                source = Okio.source(file);
                buffer = new Buffer();
                // Reads the whole file into memory before computing the checksum.
                buffer.writeAll(source);
                byte[] bytes = buffer.readByteArray();
                crc = computeCrc32(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (buffer != null) {
                    buffer.close();
                }
                if (source != null) {
                    source.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return crc;
    }

    /**
     * get ceil divide of a long value by an int value
     *
     * @param dividend dividend
     * @param divisor  divisor
     * @return int quotient rounded up
     */
    public static int ceilDivide(long dividend, int divisor) {
        // Rounds up by adding one when anything is left over. For example, 307200 bytes in
        // 131072-byte parts gives quotient 2 and remainder 45056, so 3 parts. A zero divisor
        // throws ArithmeticException.
        long quotient = dividend / divisor;
        long remainder = dividend % divisor;
        long increment = remainder == 0 ? 0 : 1;
        return (int) (quotient + increment);
    }

    public static int remainder(long dividend, int divisor) {
        // Size of the final short part: 307200 % 131072 gives 45056, and an exact multiple gives
        // 0.
        long remainder = dividend % divisor;
        return (int) (remainder);
    }

    /**
     * join part indexes
     *
     * @param partCount part count
     * @return string of part indexes
     */
    public static String joinPartIndexes(int partCount) {
        // Builds "1,2,3" for a count of 3; a count of zero or below gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 1; i <= partCount; i++) {
            if (i == 1) {
                stringBuilder.append(i);
            } else {
                stringBuilder.append(",").append(i);
            }
        }
        return stringBuilder.toString();
    }

    public static String getChannelName(Context context) {
        // A null context fails fast instead of returning the default channel.
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        String packageName = context.getPackageName();
        String channelName = channelNames.get(packageName);
        // Packages absent from the table get "android".
        if (TextUtils.isEmpty(channelName)) {
            channelName = "android";
        }
        return channelName;
    }

    public static boolean isEmptyString(String url) {
        // Check for null reference or empty string
        return url == null || url.length() == 0;
    }


    public static boolean isVideoFile(String name, String category) {

        boolean isVideo = false;
        if (isEmptyString(name)) {
            return isVideo;
        }

        // Takes the text after the last dot; a name with no dot yields the whole name as its
        // suffix.
        String suffix = name.substring(name.lastIndexOf(".") + 1, name.length());

        final String[][] mFileTypes = {
                {"mp4", "0"},
        };

        for (int i = 0; i < mFileTypes.length; i++) {
            // With a category, suffix and code must both match, so "clip.MP4" is true with "0" but
            // false with "1". Without a category, the suffix alone decides.
            if (!isEmptyString(category) && mFileTypes[i][0].equals(suffix.toLowerCase()) && mFileTypes[i][1].equals(category)) {
                isVideo = true;
                break;
            } else if (isEmptyString(category) && mFileTypes[i][0].equals(suffix.toLowerCase())) {
                isVideo = true;
                break;
            }
        }

        return isVideo;
    }

    public static boolean isSupportedMediaFile(String name, String category) {

        boolean mSupportFile = false;
        if (isEmptyString(name)) {
            return mSupportFile;
        }

        String suffix = name.substring(name.lastIndexOf(".") + 1, name.length());

        // The second column is each row's position, so a non-empty category must name the row of
        // the suffix.
        final String[][] mFileTypes = {
                {"bmp", "0"},
                {"dib", "1"},
                {"gif", "2"},
                {"jfif", "3"},
                {"jpe", "4"},
                {"jpeg", "5"},
                {"jpg", "6"},
                {"png", "7"},
                {"tif", "8"},
                {"tiff", "9"},
                {"ico", "10"},
                {"webp", "11"},
                {"mp4", "12"},
        };

        for (int i = 0; i < mFileTypes.length; i++) {
            // For example, "a.jpg" passes with category "6" or with none, and fails with "5".
            if (!isEmptyString(category) && mFileTypes[i][0].equals(suffix.toLowerCase()) && mFileTypes[i][1].equals(category)) {
                mSupportFile = true;
                break;
            } else if (isEmptyString(category) && mFileTypes[i][0].equals(suffix.toLowerCase())) {
                mSupportFile = true;
                break;
            }
        }

        return mSupportFile;
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap, int quality) {
        byte[] result = null;
        ByteArrayOutputStream bao = null;
        try {
            bao = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality argument here.
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, bao);
            // Recycles the caller's bitmap, so it must not be drawn or reused after this call.
            bitmap.recycle();
            result = bao.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bao != null) {
                    bao.close();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Null when compression fails or the bitmap is null.
        return result;
    }

    // chunk size depends on the current network type, 128K by default
    public static int getChunkSize() {
        int chunkSize = 128 * 1024;

        // Type 1 gives 1 MB parts, type 3 gives 256 KB and type 4 gives 512 KB.
        switch (NetworkMonitor.getInstance().getNetworkType()) {
            case 1:
                chunkSize = 1024 * 1024;
                break;
            case 3:
                chunkSize = 256 * 1024;
                break;
            case 4:
                chunkSize = 512 * 1024;
                break;
            default:
                break;
        }

        return chunkSize;
    }

}
