/*
 * Finds the app's channel name. readChannel opens the installed package as a jar, takes the bytes
 * between two fixed markers in its META-INF/channel.data entry and decrypts them with
 * SafeUtil.decryptRequestData. A missing entry or any exception falls back to
 * readChannelFromManifest, which reads KD_CHANNEL from the application meta-data.
 */
package com.jalnelix.android.lib.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.geili.fenvolin.util.SafeUtil;
import com.jalnelix.android.lib.adaptee.ChannelAdaptee;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * <p>
 * 读取apk的渠道信息
 * </p>
 */
public final class ApkChannelReader implements ChannelAdaptee {

	@Override
	public String getChannel(Context context) {
		return readChannel(context);
	}

	/**
	 * 读取渠道信息
	 *
	 * @param context
	 *            上下文
	 * @return 渠道名
	 */
	private static String readChannel(Context context) {
		if (null == context) {
			return null;
		}

		JarFile file = null;

		InputStream is = null;

		ByteArrayOutputStream os = null;

		String key = null;

		try {
			file = new JarFile(context.getPackageCodePath());
			Enumeration<JarEntry> entries = file.entries();
			JarEntry entry = null;
			boolean found = false;
			while (entries.hasMoreElements()) {
				entry = entries.nextElement();
				if (entry.getName().equals("META-INF/channel.data")) {
					found = true;
					break;
				}
			}
			if (found) {
				is = file.getInputStream(entry);
			}


			// A missing entry leaves is null, and this return still passes through finally, which
			// closes the jar.
			if (null == is) {
				key = readChannelFromManifest(context);
				return key;
			}

			os = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int l = 0;
			while ((l = is.read(buff)) != -1) {
				os.write(buff, 0, l);
			}
			// ISO-8859-1 maps each byte to exactly one char and back, so string indexes are byte
			// offsets and getBytes below restores the exact bytes.
			String content = new String(os.toByteArray(), "ISO-8859-1");
			byte[] fbyte = { 0, 0, 0, 0, 0, 0, 0, 0, 2, 1, 67, 75, 0, 1 };
			byte[] ebyte = { 4, 3, 67, 75 };
			String start = new String(fbyte, "ISO-8859-1");
			String end = new String(ebyte, "ISO-8859-1");
			int si = content.indexOf(start), ei = content.lastIndexOf(end);
			// The key lies after the 14-char start marker and before the last end marker: si = 100
			// and ei = 150 give indexes 114 to 149, which is 36 bytes. A missing end marker makes
			// ei -1, so substring throws and the catch uses the manifest.
			String key_str = content.substring(si + start.length(), ei);
			byte[] key_byte = key_str.getBytes("ISO-8859-1");
			key = new String(SafeUtil.decryptRequestData(context, key_byte, "3.0.1"));
		} catch (Exception e) {
			Log.i("Jalnelix.V1Channel", "obtain app channel error");
			key = readChannelFromManifest(context);
		} finally {
			try {
				if (null != is) {
					is.close();
				}
				if (null != os) {
					os.close();
				}
				if (null != file) {
					file.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return key;
	}

	/**
	 * <p>
	 * 从manifest中读取渠道号
	 * </p>
	 * @param context
	 *            {@link Context}
	 * @return 渠道号，如果meta-data节点中没有配置KD_CHANNEL，则默认为<code>default_channel</code>
	 */
	private static String readChannelFromManifest(Context context) {
		if (null == context) {
			return null;
		}

		PackageManager manager = context.getPackageManager();
		try {
			// An unknown package name throws here; the catch logs and "default_channel" is
			// returned, as it is when meta-data is absent or KD_CHANNEL is empty.
			Bundle metaData = manager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (null != metaData) {
				String channel = metaData.getString("KD_CHANNEL");
				if (!TextUtils.isEmpty(channel)) {
					return channel;
				}
			}
		} catch (Exception e) {
			Log.i("Jalnelix.V1Channel", "obtain app channel error");
		}

		return "default_channel";
	}

}
