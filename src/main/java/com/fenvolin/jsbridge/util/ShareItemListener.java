/*
 * Relays the platform id chosen in the share dialog to shareToPlatform, using the helper and
 * Context captured when share built the dialog.
 */
package com.fenvolin.jsbridge.util;

import android.content.Context;

import com.qualator.share.view.ShareDialog;

class ShareItemListener implements ShareDialog.OnShareListener {
	final ShareHelper shareHelper;
	final Context context;

	ShareItemListener(ShareHelper shareHelper, Context context) {
		this.shareHelper = shareHelper;
		this.context = context;
	}

	@Override
	public void onShareItemClick(int platform) {
		shareHelper.shareToPlatform(context, platform);
	}
}
