/*
 * Sends share analytics events and chooses each event by the kind of Activity the stored context
 * is. ShareLauncher creates one per launch, calls recordShare when a channel is picked and
 * registers it with the library launcher, whose callbacks end in recordSuccess. Each callback
 * reports a fixed channel name: onStart, onResult and onDismiss report "qzone", onComplete reports
 * "qq" and onSuccess reports "weibo". Cancel, error, warning and fail record nothing.
 */
package com.jalnelix.tuwen.share;

import android.content.Context;

import com.jalnelix.tuwen.app.config.FeatureConfig;
import com.jalnelix.tuwen.article.bitmap.LongBitmapActivity;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;
import com.jalnelix.tuwen.channel.main.ChannelMainActivity;
import com.jalnelix.tuwen.column.ColumnActivity;
import com.jalnelix.tuwen.fronttags.FrontTagActivity;
import com.jalnelix.tuwen.index.MainActivity;
import com.jalnelix.tuwen.musicalbum.detail.MusicAlbumDetailActivity;
import com.jalnelix.tuwen.setting.SettingActivity;
import com.jalnelix.tuwen.ui.activity.WebViewActivity;
import com.jalnelix.tuwen.utils.TrackUtils;
import com.qualator.share.channel.ShareListener;

public class ShareStatsCallback implements ShareListener {
	/**
	 * Tested with instanceof in both record methods; an application context matches no branch, so
	 * nothing is tracked for it.
	 */
	private Context context;
	private String source;
	private String shareLink;

	public ShareStatsCallback(Context context, String source, String shareLink) {
		this.context = context;
		this.source = source;
		this.shareLink = shareLink;
	}

	@Override
	public void onStart() {
		recordSuccess("qzone");
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object o) {
		recordSuccess("qq");
	}

	@Override
	public void onError(com.tencent.tauth.UiError error) {
	}

	@Override
	public void onResult(Object o) {
		recordSuccess("qzone");
	}

	@Override
	public void onDismiss() {
		recordSuccess("qzone");
	}

	@Override
	public void onSuccess() {
		recordSuccess("weibo");
	}

	@Override
	public void onWarning(com.tencent.tauth.UiError error) {
	}

	@Override
	public void onFail() {
	}

	/**
	 * Detail and music album pages report the channel together with the static
	 * ShareLauncher.shareLink, which is the link of the most recently built launcher. Every other
	 * page sends this instance's shareLink without a channel.
	 */
	private void recordSuccess(String channel) {
		if (context instanceof ArticleDetailActivity) {
			// After tracking, the article page is also asked to refresh its detail.
			TrackUtils.trackEvent("detail", "share_success", channel, ShareLauncher.shareLink);
			((ArticleDetailActivity) context).refreshDetail();
		} else if (context instanceof MusicAlbumDetailActivity) {
			TrackUtils.trackEvent("detail", "share_success", channel, ShareLauncher.shareLink);
		} else if (context instanceof LongBitmapActivity) {
			TrackUtils.trackEvent("long_pic_preview", "long_pic_preview_share_success", shareLink);
		} else if (context instanceof ColumnActivity || context instanceof MainActivity) {
			TrackUtils.trackEvent("column", "column_share_success", shareLink);
		} else if (context instanceof SettingActivity) {
			// FeatureConfig.isInvite decides whether a share from the settings page counts as an
			// invite or as a recommendation.
			if (FeatureConfig.isInvite()) {
				TrackUtils.trackEvent("invite", "setting_invite_share_success", shareLink);
			} else {
				TrackUtils.trackEvent("setting", "setting_recommend_share_success", shareLink);
			}
		} else if (context instanceof FrontTagActivity) {
			TrackUtils.trackEvent("tag", "tag_share_success", shareLink);
		} else if (context instanceof WebViewActivity) {
			TrackUtils.trackEvent("webview", "webview_share_success", shareLink);
		} else if (context instanceof ChannelMainActivity) {
			TrackUtils.trackEvent("channel", "share_success", shareLink);
		}
	}

	/**
	 * Counts a share attempt using the same page dispatch as recordSuccess. Each event here
	 * carries only this instance's shareLink, with no channel name.
	 */
	public void recordShare(String channel) {
		if (context instanceof ArticleDetailActivity || context instanceof MusicAlbumDetailActivity) {
			TrackUtils.trackEvent("detail", "detail_share", shareLink);
		} else if(context instanceof LongBitmapActivity){
			TrackUtils.trackEvent("long_pic_preview", "long_pic_preview_share", shareLink);
		} else if (context instanceof ColumnActivity || context instanceof MainActivity) {
			TrackUtils.trackEvent("column", "column_share", shareLink);
		} else if (context instanceof SettingActivity) {
			if (FeatureConfig.isInvite()) {
				TrackUtils.trackEvent("invite", "setting_invite_share", shareLink);
			} else {
				TrackUtils.trackEvent("setting", "setting_recommend_share", shareLink);
			}
		} else if (context instanceof FrontTagActivity) {
			TrackUtils.trackEvent("tag", "tag_share", shareLink);
		} else if (context instanceof WebViewActivity) {
			TrackUtils.trackEvent("webview", "webview_share", shareLink);
		} else if (context instanceof ChannelMainActivity) {
			TrackUtils.trackEvent("channel", "channel_share", shareLink);
		}
	}
}
