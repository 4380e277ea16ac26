/*
 * Shows the payment-failure toast for the receiver's manager when run on the main thread.
 */
package com.fenvolin.jsbridge.activity;

class WXPayFailureTask implements Runnable {
	final WXPayManager.WXPayResultReceiver receiver;

	WXPayFailureTask(WXPayManager.WXPayResultReceiver r) {
		this.receiver = r;
	}

	public void run() {
		this.receiver.manager.showPayFailedToast();
	}
}
