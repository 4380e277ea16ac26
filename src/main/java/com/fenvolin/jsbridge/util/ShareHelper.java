/*
 * Shows a share dialog for a JSON request and, when the user picks a platform, launches the share
 * through ShareLauncher. share stores the caller's callback and a dialog listener in static
 * fields, copies the request into instance fields, then builds the dialog. A pick returns through
 * ShareItemListener to shareToPlatform, which reads those fields. ShareLauncher results reach the
 * caller via the static platformCallback adapter, which reads the static callback, so a second
 * share call replaces the state of the first.
 */
package com.fenvolin.jsbridge.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.qualator.share.ShareLauncher;
import com.qualator.share.channel.ShareListener;
import com.qualator.share.util.ShareUtil;
import com.qualator.share.view.ShareDialog;

public class ShareHelper {
	public static volatile ShareHelper sharedInstance;

	public static ShareDialog.OnShareListener shareListener;
	public static ShareCallback callback;

	public static ShareHelper getInstance() {
		// Double-checked locking: the volatile field plus the second null check inside the lock
		// keep concurrent first calls from creating two instances.
		if (sharedInstance == null) {
			synchronized (ShareHelper.class) {
				if (sharedInstance == null) {
					sharedInstance = new ShareHelper();
				}
			}
		}
		return sharedInstance;
	}

	public void share(Context context, JSONObject param, ShareCallback shareCallback) {
		callback = shareCallback;
		shareListener = new ShareItemListener(this, context);

		// parseParams must run first because it fills title, content, contentExt, cmd and url,
		// which shareToPlatform later reads.
		if (!parseParams(param)) {
			// 数据不合法，回调失败
			callback.onError("DATA_ERROR");
		} else {
			List<ShareDialog.ShareItem> items = new ArrayList<ShareDialog.ShareItem>();
			// 优先使用缓存配置的分享平台，未配置时使用默认平台
			int[] platforms = ShareUtil.getCachedResIds();
			// A missing or empty cached list falls back to items 4, 5, 2, 3, 1 in that order;
			// otherwise each cached id becomes one item in cached order.
			if(null == platforms || 0 >= platforms.length){
				items.add(ShareDialog.getItem(4));
				items.add(ShareDialog.getItem(5));
				items.add(ShareDialog.getItem(2));
				items.add(ShareDialog.getItem(3));
				items.add(ShareDialog.getItem(1));
			}
			else{
				for (int platform : platforms) {
					items.add(ShareDialog.getItem(platform));
				}
			}

			ShareDialog.ShareItem[] shareItems = items.toArray(new ShareDialog.ShareItem[items.size()]);
			ShareDialog dialog = new ShareDialog(context, shareItems, shareListener, 4);

			dialog.show();
		}
	}

	final void shareToPlatform(Context context, int format) {
		// 定制化逻辑
		if (format == 5 && !TextUtils.isEmpty(contentExt) && !" ".equals(contentExt)) {
			content = contentExt;
		}

		if (ShareUtil.appFlavor.equals("wdbuyer")) {
			// 买家版附带额外分享参数
			ShareLauncher.withListener(platformCallback);
			ShareLauncher.shareWithExtras(context, title, content, url, cmd, format, "h5", "", cmd);
		} else {
			ShareLauncher.withListener(platformCallback);
			ShareLauncher.share(context, title, content, url, cmd, format);
		}
	}

	// 分享平台结果回调
	public static ShareListener platformCallback = new ShareCallbackAdapter();

	public String title;
	public String content;
	public String url;
	public String cmd;
	public String contentExt;

	/**
	 * optString yields an empty string for missing keys. Empty title, content, cmd and contentExt
	 * then become a single space, but url stays empty.
	 */
	public boolean parseParams(JSONObject params) {
		title = params.optString("title");
		content = params.optString("content");
		contentExt = params.optString("content_ext");
		cmd = params.optString("cmd");
		url = params.optString("url");
		// This fails only when all four fields are empty, so a request with just a url is
		// accepted.
		if (isAllEmpty(title, content, cmd, url)) {
			return false;
		}

		if (TextUtils.isEmpty(title)) {
			title = " ";
		}
		if (TextUtils.isEmpty(content)) {
			content = " ";
		}
		if (TextUtils.isEmpty(cmd)) {
			cmd = " ";
		}
		if (TextUtils.isEmpty(contentExt)) {
			contentExt = " ";
		}

		return true;
	}

	private boolean isAllEmpty(String title, String content, String cmd, String url) {
		if (TextUtils.isEmpty(cmd) && TextUtils.isEmpty(title) && TextUtils.isEmpty(content)
				&& TextUtils.isEmpty(url)) {
			return true;
		}
		return false;
	}

	public interface ShareCallback {

		void onSuccess();

		void onError(String errorCode);
	}
}
