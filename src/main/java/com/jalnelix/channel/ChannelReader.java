/*
 * Resolves the app's distribution channel string. getChannel first asks WalleChannelReader for
 * channel info and Base64-decodes it; without that, it scans the installed APK for a
 * META-INF/channel.data entry. Either source yields a byte string whose encrypted payload sits
 * between two fixed markers, and SafeUtil decrypts it. A missing channel entry or any exception
 * falls back to getChannelFromManifest, which reads KD_CHANNEL meta-data or returns
 * default_channel.
 */
package com.jalnelix.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.geili.fenvolin.util.SafeUtil;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 读取渠道封装类
 */
public final class ChannelReader {

    /**
     * 获取app的渠道号
     *
     * @param context context
     * @return 渠道号，读取不到时返回清单中配置的渠道号或default_channel，context为空时返回null
     */
    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context.getApplicationContext());
        // Resources are declared outside the try so the finally block can close whichever were
        // opened, including when the code returns early to the manifest fallback.
        JarFile jarfile = null;
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        String channelStr;
        try {
            if (channelInfo != null) {
                byte[] bytes = Base64.decode(channelInfo.getChannel(), Base64.DEFAULT);
                // ISO-8859-1 maps each byte to exactly one char and back, so the marker search
                // below works on byte offsets and getBytes later restores the exact bytes.
                channelStr = new String(bytes, "ISO-8859-1");
            } else {
                // getPackageCodePath points at the installed APK, which is opened as a zip here so
                // its entries can be scanned.
                jarfile = new JarFile(context.getPackageCodePath());
                Enumeration<JarEntry> jarEntrys = jarfile.entries();
                JarEntry je = null;
                while (jarEntrys.hasMoreElements()) {
                    JarEntry jarEntry = jarEntrys.nextElement();
                    // Only the first entry named exactly META-INF/channel.data is used.
                    if (jarEntry.getName().equals("META-INF/channel.data")) {
                        je = jarEntry;
                        break;
                    }
                }
                if (je != null) {
                    inputStream = jarfile.getInputStream(je);
                }
                // If that entry is absent, inputStream stays null and the channel comes from the
                // manifest instead.
                if (inputStream != null) {
                    baos = new ByteArrayOutputStream();
                    // The entry is copied in 1 KB chunks until read returns -1.
                    byte[] by = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(by)) != -1) {
                        baos.write(by, 0, len);
                    }
                    channelStr = new String(baos.toByteArray(), "ISO-8859-1");
                } else {
                    return getChannelFromManifest(context);
                }
            }
            // 加密的渠道数据位于起始标记与结束标记之间
            final byte[] keycode = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x02, 0x01, 0x43, 0x4B, 0, 0x01};
            byte[] endbyte = new byte[]{0x4, 0x03, 0x43, 0X4B};
            String keycodesStr = new String(keycode, "ISO-8859-1");
            String endStr = new String(endbyte, "ISO-8859-1");
            // The payload starts right after the first occurrence of the start marker and ends
            // before the last occurrence of the end marker.
            int start = channelStr.indexOf(keycodesStr);
            int end = channelStr.lastIndexOf(endStr);
            String key = channelStr.substring(start + keycodesStr.length(), end);
            final byte[] bytesSrc = key.getBytes("ISO-8859-1");
            byte[] betys = SafeUtil.decryptRequestData(context, bytesSrc, "3.0.1");
            // Unlike the ISO-8859-1 decoding above, the decrypted bytes become a String in the
            // platform default charset.
            channelStr = new String(betys);
        } catch (Exception e) {
            // Any exception from decoding, reading, marker slicing or decryption ends up here and
            // falls back to the manifest value.
            Log.i(TAG, "obtain app channel error");
            return getChannelFromManifest(context);
        } finally {
            // Each resource is closed in its own try, so a failing close does not stop the others
            // from closing.
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (jarfile != null) {
                try {
                    jarfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channelStr;
    }

    /**
     * Returns the KD_CHANNEL meta-data string from the application's manifest when it is
     * non-empty. If it is absent or empty, or the lookup throws, it returns default_channel.
     */
    private static final String getChannelFromManifest(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (null != metaData) {
                String channel = metaData.getString("KD_CHANNEL");
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "obtain app channel error");
        }
        return "default_channel";
    }

    private static final String TAG = "VDAppChannel";
}
