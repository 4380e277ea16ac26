/*
 * Runs the channel page's network and share actions and reports the results to ChannelMainView
 * through callback objects. addUserToChannel posts a join through AddUserApi, and
 * JoinChannelCallback carries the isPost flag through to onJoinResult. joinChannel instead asks
 * ChannelUserService for the user's membership on an IO thread and delivers the answer on the main
 * thread to CheckUserObserver.
 */
package com.jalnelix.tuwen.channel.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.channel.api.AddUserApi;
import com.jalnelix.tuwen.channel.main.dynamic.ChannelUserService;
import com.jalnelix.tuwen.channel.model.request.AddUserToChannelRequest;
import com.jalnelix.tuwen.mvp.MvpPresenter;
import com.jalnelix.tuwen.share.NewShareInfo;
import com.jalnelix.tuwen.share.ShareLauncher;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChannelMainPresenter extends MvpPresenter<ChannelMainView> {

	private Context context;

	public ChannelMainPresenter(Context context) {
		this.context = context;
	}

	@Override
	@NonNull
	protected Class getViewClass() {
		return ChannelMainView.class;
	}


	/**
	 * isPost is not sent in the request; it only rides in the callback to decide whether the
	 * editor opens after a successful join.
	 */
	public void addUserToChannel(int tagId, boolean isPost) {
		AddUserToChannelRequest request = new AddUserToChannelRequest();
		request.tagId = tagId;
		VapManager.INSTANCE.getService(AddUserApi.class).addUser(request, new JoinChannelCallback(this, isPost));
	}


	public void shareChannel(NewShareInfo share) {
		// Sharing needs a non-empty link. A blank description, title or image falls back to fixed
		// text or the share_logo string resource.
		if (share != null && !TextUtils.isEmpty(share.linkUrl)) {
			String desc = TextUtils.isEmpty(share.desc) ? "小帆频道分享" : share.desc;
			String title = TextUtils.isEmpty(share.title) ? "来自小帆" : share.title;
			String imageUrl = TextUtils.isEmpty(share.image) ? context.getString(R.string.share_logo) : share.image;
			ShareLauncher shareLauncher = ShareLauncher.Builder.create(context)
					.setTitle(title)
					.setDescription(desc)
					.setImageUrl(imageUrl)
					.setLinkUrl(share.linkUrl)
					.setStyle(3)
					.build();

			shareLauncher.share();
		}
	}

	public void joinChannel(int tagId) {
		AddUserToChannelRequest request = new AddUserToChannelRequest();
		request.tagId = tagId;
		VapManager.INSTANCE.getService(ChannelUserService.class).checkUserStatus(request)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CheckUserObserver(this));
	}
}
