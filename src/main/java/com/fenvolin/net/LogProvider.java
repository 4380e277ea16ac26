/*
 * Gives the network stack its shared pieces: a "kdnet" logger, a main-thread handler for posting
 * work, the gateway's user parameters as strings, device info, map-to-JSON conversion and MD5
 * digests as lower-case hex.
 */
package com.fenvolin.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvolin.lib.log.TagLogger;
import com.qualator.network.vap.core.VapCore;
import com.qualator.network.vap.core.configuration.params.RequestParamsProvider;
import com.qualator.network.vap.util.DeviceInfoProvider;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * What the network stack takes from the app: its logger, user and device info, digests and the
 * main thread.
 */
public class LogProvider {
    private static final TagLogger logger = TagLogger.getLogger("kdnet");
    /**
     * Bound to the main looper, so post runs the runnable on the UI thread whichever thread calls
     * it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TagLogger getLogger() {
        return logger;
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** The signed-in user's ids and session as the gateway's request parameters carry them. */
    public static Map<String, String> getUserInfo() {
        Map<String, String> info = new HashMap<>();
        // Before VapCore is initialised the map stays empty and the params provider is not asked.
        if (VapCore.getInstance().isInitialized()) {
            for (Map.Entry<String, Object> e : RequestParamsProvider.INSTANCE.buildParams(null).entrySet()) {
                // Values go through String.valueOf, so a null value becomes the text "null".
                info.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return info;
    }

    public static Map<String, ?> getPublicInfo(Context context) {
        return DeviceInfoProvider.getDeviceInfo(context);
    }

    public static JSONObject toJson(Map<String, ?> map) {
        return new JSONObject(map);
    }

    public static String md5OfString(String text) {
        return md5OfBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5OfBytes(byte[] data) {
        MessageDigest digest = md5();
        digest.update(data);
        return hex(digest.digest());
    }

    /** Null when the file cannot be read. */
    public static String md5OfFile(File file) {
        MessageDigest digest = md5();
        // Try-with-resources closes the stream; a missing or unreadable file raises IOException,
        // which is logged and gives null.
        try (InputStream in = new FileInputStream(file)) {
            // Reading in 8 KB chunks keeps memory flat for large files, and only the n bytes
            // actually read are fed to the digest.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException e) {
            logger.error("can't read " + file, e);
            return null;
        }
        return hex(digest.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %x prints a negative byte as its unsigned value, so -1 gives "ff" and 10 gives "0a";
            // a 16-byte MD5 becomes 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
