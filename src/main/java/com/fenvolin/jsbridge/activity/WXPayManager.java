/*
 * Passes a page's payment request to an OnWXPayHandler and turns the result broadcast back into
 * WebView navigation. pay decodes the json and cburl parameters, reads the channel fields, stores
 * the callback URL and hands the fields to the handler. A receiver added by register listens for
 * the handler's action. A success code posts a task that loads the stored callback URL, and an
 * error or cancel code posts one that shows a failure toast. The expected order is create,
 * register, pay, then unregister.
 */
package com.fenvolin.jsbridge.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvolin.jsbridge.view.WDWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class WXPayManager {
	private WDWebView webView;
	private String callbackUrl;
	private Context context;
	private WDWebViewAction.OnWXPayHandler handler;
	private WXPayResultReceiver receiver = new WXPayResultReceiver();
	/**
	 * These values are static, so each manager built with a non-null handler replaces them for
	 * every manager and receiver.
	 */
	private static String action = "";
	private static String resultKey = "";
	private static int successCode = Integer.MAX_VALUE;
	private static int errorCode = Integer.MAX_VALUE;
	private static int cancelCode = Integer.MAX_VALUE;

	private WXPayManager(Context context, WDWebView webView, WDWebViewAction.OnWXPayHandler handler) {
		this.context = context;
		this.webView = webView;
		this.handler = handler;

		if (this.handler != null) {
			action = handler.getAction();
			resultKey = handler.getResultKey();
			successCode = handler.getSuccessCode();
			errorCode = handler.getErrorCode();
			cancelCode = handler.getCancelCode();
		}
	}

	public static WXPayManager create(Context context, WDWebView webView, WDWebViewAction.OnWXPayHandler handler) {
		return new WXPayManager(context, webView, handler);
	}

	/**
	 * Only senders holding the named permission reach the receiver. The action comes from the last
	 * handler copied, so a manager with a handler must be created first.
	 */
	public void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		filter.addCategory("android.intent.category.DEFAULT");
		context.registerReceiver(receiver, filter, "com.fenvolin.jsbridge.WXPay_Permission", null);
	}

	/**
	 * Must follow register on the same context; Android throws IllegalArgumentException for a
	 * receiver that is not registered.
	 */
	public void unregister() {
		context.unregisterReceiver(receiver);
	}

	final void loadCallbackUrl() {
		try {
			if (webView != null) {
				webView.loadUrl(callbackUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showPayFailedToast() {
		Toast.makeText(context, "微信支付失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns false for null params, a missing json or cburl entry, a decode failure, an empty
	 * callback URL, a missing channel field or notify_token, or a null handler. Otherwise it
	 * returns the handler's result.
	 */
	public boolean pay(Map<String, String> params) {
		if (params == null) {
			return false;
		}

		String callbackUrlParam = null;
		String jsonParam = null;
		String extParam = params.get("extparam");
		if ((params.get("json") == null) || (params.get("cburl") == null)) {
			return false;
		}
		try {
			jsonParam = URLDecoder.decode(params.get("json"), "UTF-8");
			callbackUrlParam = URLDecoder.decode(params.get("cburl"), "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}

		// Decode errors above are only logged, so a failed decode reaches this check as null and
		// ends the call.
		if ((jsonParam == null) || (TextUtils.isEmpty(callbackUrlParam))) {
			return false;
		}

		try {
			JSONObject jsonObj = new JSONObject(jsonParam);
			JSONObject channelObj = jsonObj.getJSONObject("channel");
			
			String appId = channelObj.getString("appid");
			String partnerId = channelObj.getString("partnerid");
			String prepayId = channelObj.getString("prepayid");

			String nonceStr = channelObj.getString("noncestr");

			String timeStamp = channelObj.getString("timestamp");

			String packageValue = channelObj.getString("package");

			String sign = channelObj.getString("sign");
			// Example: a cburl of "a?x=1" with a notify_token of "t" gives "a?x=1&notifyToken=t",
			// assuming appendQueryParam joins the parts with "&".
			this.callbackUrl = WDWebViewActivity.ViewUtils.appendQueryParam(callbackUrlParam, "notifyToken" + "=" + jsonObj.getString("notify_token"));

			// callbackUrl is already stored here, so it is replaced even when no handler is set
			// and false is returned.
			if (this.handler != null)
				return this.handler.onWXPay(appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	class WXPayResultReceiver extends BroadcastReceiver {
		// Owning manager, used by the tasks posted to the main thread
		final WXPayManager manager = WXPayManager.this;

		private WXPayResultReceiver() {
		}

		public void onReceive(Context context, Intent intent) {
			if (action.equals(intent.getAction())) {
				// A missing extra reads as -1, which only acts if one of the configured codes is
				// -1.
				int resultCode = intent.getIntExtra(resultKey, -1);
				// Success is tested first: if the success and error codes are both 0, a result of
				// 0 loads the callback URL. Tasks go to the main looper, so the WebView load and
				// the toast run on the main thread.
				if (resultCode == successCode)
					new Handler(Looper.getMainLooper()).post(new WXPaySuccessTask(this));
				else if ((resultCode == errorCode) || (resultCode == cancelCode))
					new Handler(Looper.getMainLooper()).post(new WXPayFailureTask(this));
			}
		}
	}
}
