/*
 * Groups the callback types through which a host app receives downloads, share requests, payment
 * calls, external jumps, order success, server-side jumps and page logins. Each type extends or
 * implements Serializable.
 */
package com.fenvolin.jsbridge.activity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public class WDWebViewAction {
		
		/**
		 * 下载，分享通知接口
		 */

		public interface OnDownLoadListener extends Serializable {
			/**
			 * 手机开始下载-通知
			 * 
			 * @param url
			 * @param userAgent
			 * @param contentDisposition
			 * @param mimetype
			 * @param contentLength
			 */
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

		}

		public interface OnShareListener extends Serializable {

			public void onShare(HashMap<String, String> params);
		}

		/**
		 * Holds the broadcast action, result-extra key and result codes that WXPayManager copies
		 * to match payment results, plus the hook that starts a payment.
		 */
		public static abstract class OnWXPayHandler implements Serializable {

			private String mAction = "";
			private String mResultKey = "";
			/**
			 * The constructor always replaces these defaults or throws first.
			 */
			private int mSuccessCode = Integer.MAX_VALUE;
			private int mErrorCode = Integer.MAX_VALUE;
			private int mCancelCode = Integer.MAX_VALUE;

		
			public OnWXPayHandler(String action, String resultKey, int successCode, int errorCode, int cancelCode) {
				// An empty action or resultKey throws, so a built handler always has both. The
				// three codes are kept as given, with no check.
				if (TextUtils.isEmpty(action) || TextUtils.isEmpty(resultKey)) {
					throw new RuntimeException("action and resultKey must have a value.");
				}

				mAction = action;
				mResultKey = resultKey;
				mSuccessCode = successCode;
				mErrorCode = errorCode;
				mCancelCode = cancelCode;
			}

			public String getAction() {
				return mAction;
			}

			public int getCancelCode() {
				return mCancelCode;
			}

			public int getErrorCode() {
				return mErrorCode;
			}

			public String getResultKey() {
				return mResultKey;
			}

			public int getSuccessCode() {
				return mSuccessCode;
			}


			/**
			 * Receives the fields from the request's channel object. WXPayManager.pay returns this
			 * result directly.
			 */
			public abstract boolean onWXPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String sign);
		}

		public interface OnOuterChainJumpAction extends Serializable {

			public void onJump(String backUrl);
		}

		public interface OnOrderSuccessAction extends Serializable {

			public void onOrderSuccess();
		}

		public interface OnServerOuterChainAction extends Serializable {

			public void onServerOuterChain();
		}

		public interface OnH5LoginAction extends Serializable {

			public void onLogin(String json);
		}
	}
