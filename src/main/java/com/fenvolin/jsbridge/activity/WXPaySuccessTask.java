/*
 * Loads the manager's stored callback URL into its WebView when run on the main thread.
 */
package com.fenvolin.jsbridge.activity;

class WXPaySuccessTask implements Runnable {
	final WXPayManager.WXPayResultReceiver receiver;

	WXPaySuccessTask(WXPayManager.WXPayResultReceiver r) {
		this.receiver = r;
	}

	public void run() {
		this.receiver.manager.loadCallbackUrl();
	}
}
