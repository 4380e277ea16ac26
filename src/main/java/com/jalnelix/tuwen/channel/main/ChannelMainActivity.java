/*
 * Hosts one channel, chosen by the tagId intent extra, as three pager tabs (dynamic, article,
 * week-hot) under a zoomable head. A RefreshLoadMore drives pull-to-refresh through
 * ChannelRefreshListener, and EventBus events report refresh status, navigation, sharing and join
 * requests back here. The publish button and the join dialogs branch on login and membership state
 * read from the dynamic fragment's response, and they store that channel in currentTag before any
 * login or join call. Presenter callbacks then hide the loading state and either open the editor
 * or prompt again, while login results come back through onActivityResult and resume the pending
 * join.
 */
package com.jalnelix.tuwen.channel.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.ZoomHeadLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.login.LoginManager;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.channel.main.article.ChannelArticleFragment;
import com.jalnelix.tuwen.channel.main.dynamic.ChannelDynamicFragment;
import com.jalnelix.tuwen.channel.main.dynamic.ChannelDynamicPresenter;
import com.jalnelix.tuwen.channel.main.dynamic.CheckUserResponse;
import com.jalnelix.tuwen.channel.main.event.JumpToChannelManagePageEvent;
import com.jalnelix.tuwen.channel.main.event.OnChannelPageFinishEvent;
import com.jalnelix.tuwen.channel.main.event.OnChannelPageShareEvent;
import com.jalnelix.tuwen.channel.main.event.OnRefreshDataCompleteEvent;
import com.jalnelix.tuwen.channel.main.event.UserJoinChannelEvent;
import com.jalnelix.tuwen.channel.main.weekhot.WeekHotArticleFragment;
import com.jalnelix.tuwen.channel.model.response.GetChannelDynamicResponse;
import com.jalnelix.tuwen.index.MainEditBlurMenuDialogFragment;
import com.jalnelix.tuwen.lab.LabManager;
import com.jalnelix.tuwen.mvp.MvpToolbarActivity;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.adapter.FragmentListPagerAdapter;
import com.jalnelix.tuwen.ui.frgament.PageFragment;
import com.jalnelix.tuwen.ui.template.custom.NoEatSwipeRefreshLayout;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshListener;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMore;
import com.jalnelix.tuwen.ui.view.LoadingView;
import com.jalnelix.tuwen.utils.StatusBarUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.vap.android.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChannelMainActivity extends MvpToolbarActivity implements
		ChannelMainView {

	@BindView(R.id.refresh_container)
	NoEatSwipeRefreshLayout refreshLayout;
	@BindView(R.id.zoom_head_layout)
	ZoomHeadLayout          zoomHeadLayout;
	@BindView(R.id.channel_head_layout)
	ChannelHeadLayout       channelHeadLayout;
	@BindView(R.id.view_pager)
	ViewPager               viewPager;

	@BindView(R.id.loading_view_container)
	LoadingView        loadingView;
	@BindView(R.id.btn_publish_article)
	FloatingActionButton publishArticle;

	/**
	 * Built in onCreate; the two listener fields below are created with the instance and each
	 * keeps a reference to this activity.
	 */
	private RefreshLoadMore pullRefresh;
	private RefreshListener refreshListener  = new ChannelRefreshListener(this);
	private LoadMoreAdapter loadMoreCallback = new ChannelLoadMoreCallback(this);

	ChannelDynamicFragment dynamicFragment;
	ChannelArticleFragment articleFragment;
	WeekHotArticleFragment weekHotFragment;

	//发文或加入频道时的频道信息
	GetChannelDynamicResponse.TagInfoBean currentTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		// Binding must come before the builder below reads refreshLayout and loadingView, or those
		// fields would still be null.
		ButterKnife.bind(this);
		// Registering before the tagId check means an early finish still reaches onDestroy, which
		// unregisters.
		EventBus.getDefault().register(this);
		StatusBarUtils.setStatusBarTranslucent(this, 0);
		// The refresh layout serves as both the refresh layout and the target view.
		pullRefresh = new RefreshLoadMore.Builder()
				.setRefreshLayout(refreshLayout)
				.setTargetView(refreshLayout)
				.setLoadingView(loadingView)
				.setRefreshListener(refreshListener)
				.setLoadMoreCallback(loadMoreCallback)
				.build();
		putExtraFromParams("tagId", int.class);
		// -1 marks a missing extra. In that case the activity finishes before any fragment is
		// built, so dynamicFragment stays null, and the later null checks cover that.
		int tagId = getIntent().getIntExtra("tagId", -1);
		if (tagId == -1) {
			finish();
			return;
		}

		// List order is tab order: 0 dynamic, 1 article, 2 week-hot. The pageFragments list below
		// must use the same order because the head layout titles the pager from it.
		List<Fragment> fragments = new ArrayList<>();
		articleFragment = ChannelArticleFragment.newInstance(tagId);
		dynamicFragment = ChannelDynamicFragment.newInstance(tagId);
		weekHotFragment = WeekHotArticleFragment.newInstance(tagId);
		fragments.add(dynamicFragment);
		fragments.add(articleFragment);
		fragments.add(weekHotFragment);
		viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
		// With three pages, a limit of 3 keeps every page in memory once it has been created,
		// instead of destroying pages away from the current one.
		viewPager.setOffscreenPageLimit(3);
		// Starts the first load as soon as the pager is in place.
		pullRefresh.refresh(true, true);
		List<PageFragment> pageFragments = new ArrayList<>();
		pageFragments.add(dynamicFragment);
		pageFragments.add(articleFragment);
		pageFragments.add(weekHotFragment);
		channelHeadLayout.bindZoomHeadLayout(zoomHeadLayout);
		channelHeadLayout.bindPager(viewPager, pageFragments);

		// The click does nothing until the dynamic fragment has a response with tagInfo. After
		// that it checks login first and membership second, and only then opens the editor with
		// this channel preselected.
		publishArticle.setOnClickListener(view -> {
			if (dynamicFragment != null && dynamicFragment.getResponse() != null &&
					dynamicFragment.getResponse().tagInfo != null) {
				currentTag = dynamicFragment.getResponse().tagInfo;
				if (!AccountManager.isLoggedIn()) {
					//未登录
					showLoginDialog();
				} else if (!dynamicFragment.getResponse().joined) {
					//不在频道
					showJoinDialog();
				} else {
					publishOrChooseMenu(true);
				}
			}
		});
	}


	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the bus drops this activity before it is torn
		// down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	@NonNull
	public ChannelMainPresenter createPresenter() {
		return new ChannelMainPresenter(this);
	}

	/**
	 * LOADING_SUCCESS acts only on a channel dynamic response: it feeds the data, keeps the
	 * spinner showing and fills the head. SUCCESS stops the spinner. The two error cases differ
	 * only in the second showError flag, and any other status is ignored.
	 */
	@Subscribe
	public void onRefreshCompleteEvent(OnRefreshDataCompleteEvent event) {
		switch (event.status) {
			case LOADING_SUCCESS:
				if (event.data instanceof GetChannelDynamicResponse) {
					pullRefresh.setData(event.data);
					pullRefresh.setRefreshing(true);
					channelHeadLayout.setHeadInfo(new ChannelHeadLayout.ChannelHeadInfo(
							(GetChannelDynamicResponse) event.data));
				}
				break;
			case SUCCESS:
				pullRefresh.setRefreshing(false);
				break;
			case ERROR:
				pullRefresh.showError(event.error, false, true);
				break;
			case LIGHT_ERROR:
				pullRefresh.showError(event.error, true, true);
				break;
		}
	}

	@Subscribe
	public void onJumpToChannelManagePageEvent(JumpToChannelManagePageEvent event) {
		// A tagId of -1 means no channel is known, so the page opens only for a real id.
		if (dynamicFragment != null && ((ChannelDynamicPresenter) dynamicFragment.getPresenter()).getTagId()
				!= -1) {
			PageRouter.openChannelDetail(ChannelMainActivity.this,
					((ChannelDynamicPresenter) dynamicFragment.getPresenter()).getTagId());
		}
	}

	@Subscribe
	public void onChannelPageFinish(OnChannelPageFinishEvent event) {
		if (dynamicFragment != null && ((ChannelDynamicPresenter) dynamicFragment.getPresenter()).getTagId()
				!= -1) {
			finish();
		}
	}

	@Subscribe
	public void onChannelPageShare(OnChannelPageShareEvent event) {
		// The presenter itself skips a null share or one without a link.
		if (dynamicFragment != null && dynamicFragment.getResponse() != null) {
			((ChannelMainPresenter) getPresenter()).shareChannel(dynamicFragment.getResponse().share);
		}
	}

	@Subscribe
	public void onUserJoinEvent(UserJoinChannelEvent event) {
		// Stores the channel before asking for confirmation, because the dialog title and the join
		// call both read currentTag.
		if (dynamicFragment != null && dynamicFragment.getResponse() != null &&
				dynamicFragment.getResponse().tagInfo != null) {
			currentTag = dynamicFragment.getResponse().tagInfo;
			showConfirmJoinDialog();
		}
	}

	/**
	 * The positive button passes currentTag to login and uses REQUEST_CODE_LOGIN_PUBLISH, so after
	 * login onActivityResult checks membership through joinChannel instead of joining outright.
	 */
	private void showLoginDialog() {
		new MaterialDialog.Builder(this)
				.title("在频道内发文章，请先登录哦~")
				.positiveText("登录")
				.negativeText("再看看")
				.negativeColor(getResources().getColor(R.color.txt_color_gray))
				.onPositive((dialog, which) -> {
					LoginManager.getInstance().setParam(currentTag).startLoginForResult(this,
							REQUEST_CODE_LOGIN_PUBLISH);
				})
				.onNegative((dialog, which) -> {})
				.show();
	}

	/**
	 * Joining here passes isPost true so onJoinResult goes on to the editor. Declining still opens
	 * the editor, but without a preselected channel.
	 */
	private void showJoinDialog() {
		new MaterialDialog.Builder(this)
				.title("写文章前加入频道后，文章动态会出现在这里哦~")
				.positiveText("加入")
				.negativeText("不加入")
				.negativeColor(getResources().getColor(R.color.txt_color_gray))
				.onPositive((dialog, which) -> {
					// Each ChannelMainView callback calls hideLoading, which ends this loading
					// state.
					showLoading();
					((ChannelMainPresenter) getPresenter()).addUserToChannel(currentTag.id, true);
				})
				.onNegative((dialog, which) -> {
					publishOrChooseMenu(false);
				})
				.show();
	}

	/**
	 * A logged-out user is sent to login with REQUEST_CODE_LOGIN. After a successful login,
	 * onActivityResult joins with isPost false, so no editor opens.
	 */
	private void showConfirmJoinDialog() {
		new MaterialDialog.Builder(this)
				.title(String.format("是否加入%s频道", currentTag.name))
				.positiveText("确定")
				.negativeText("取消")
				.negativeColor(getResources().getColor(R.color.txt_color_gray))
				.onPositive((dialog, which) -> {
					if (!AccountManager.isLoggedIn()) {
						LoginManager.getInstance().startLoginForResult(this, REQUEST_CODE_LOGIN);
						return;
					}
					showLoading();
					((ChannelMainPresenter) getPresenter()).addUserToChannel(currentTag.id, false);
				})
				.onNegative((dialog, which) -> {})
				.show();
	}

	/**
	 * With fromSelectFrontTag true, the channel id goes to the menu as the int argument
	 * "front_tagId"; otherwise the menu gets no arguments.
	 */
	private void showEditMenu(boolean fromSelectFrontTag) {
		MainEditBlurMenuDialogFragment dialogFragment = MainEditBlurMenuDialogFragment.newInstance();
		if (fromSelectFrontTag) {
			Bundle args = new Bundle();
			args.putInt("front_tagId",
					dynamicFragment.getResponse().tagInfo.id);
			dialogFragment.setArguments(args);
		}
		dialogFragment.show(getSupportFragmentManager(),
				MainEditBlurMenuDialogFragment.class.getSimpleName());
	}

	/**
	 * These codes tell the two login entries apart: 1000 comes from the confirm-join dialog and
	 * 1001 from the publish button.
	 */
	private static final int REQUEST_CODE_LOGIN         = 1000;
	private static final int REQUEST_CODE_LOGIN_PUBLISH = 1001;

	/**
	 * Uses the same "front_tagId" key as showEditMenu but as a string URL parameter, so channel 42
	 * becomes "42". Without a tag the bundle stays empty.
	 */
	private void openPublishPage(boolean fromSelectFrontTag) {
		String url = PageRouter.buildJalnelixUrl("/post");
		Bundle urlParams = new Bundle();
		if (fromSelectFrontTag && dynamicFragment != null && dynamicFragment.getResponse() != null
				&& dynamicFragment.getResponse().tagInfo != null) {
			urlParams.putString("front_tagId",
					String.valueOf(dynamicFragment.getResponse().tagInfo.id));
		}
		PageRouter.navigate(this, url, null, null, null, urlParams, null);
	}

	/**
	 * The lab flag picks between the blurred edit menu and opening the editor directly. The
	 * argument is forwarded as fromSelectFrontTag either way.
	 */
	private void publishOrChooseMenu(boolean isChannelPage) {

		if (LabManager.isMusicOrConversationOn()) {
			showEditMenu(isChannelPage);
		} else {
			openPublishPage(isChannelPage);
		}
	}

	@Override
	public String getPageName() {
		// For tagId 42 this yields "channel:id=42"; without a known channel the base name is used.
		if (dynamicFragment != null && dynamicFragment.getPresenter() != null &&
				((ChannelDynamicPresenter) dynamicFragment.getPresenter()).getTagId() != -1) {
			return String.format(Locale.getDefault(), "channel:id=%d",
					((ChannelDynamicPresenter) dynamicFragment.getPresenter()).getTagId());
		}

		return super.getPageName();
	}

	/**
	 * Marks the cached response as joined so the next publish click skips the join dialog. isPost
	 * is true only for joins started from the publish path.
	 */
	@Override
	public void onJoinResult(boolean isPost) {
		hideLoading();
		if (dynamicFragment != null) {
			ToastUtils.showToast(this, "加入频道成功~");
			channelHeadLayout.updateJoinButton();
			if (dynamicFragment != null && dynamicFragment.getResponse() != null) {
				dynamicFragment.getResponse().joined = true;
			}
			if (isPost) {
				publishOrChooseMenu(true);
			}
		}
	}

	@Override
	public void showError(Status status) {
		hideLoading();
		ToastUtils.showToast(this, getErrorMessage(status));
	}

	@Override
	public void onCheckUser(CheckUserResponse response) {
		hideLoading();
		if (response != null) {
			if (response.joined) {
				channelHeadLayout.updateJoinButton();
				publishOrChooseMenu(true);
			} else {
				showJoinDialog();
			}
		}
	}

	@Override
	public void onJoinFailed() {
		hideLoading();
		publishOrChooseMenu(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled login leaves currentTag set and does nothing.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
			if (currentTag != null) {
				showLoading();
				((ChannelMainPresenter) getPresenter()).addUserToChannel(currentTag.id, false);
			}
		} else if (requestCode == REQUEST_CODE_LOGIN_PUBLISH && resultCode == Activity.RESULT_OK) {
			//登陆写文章进入
			if (currentTag != null) {
				showLoading();
				((ChannelMainPresenter) getPresenter()).joinChannel(currentTag.id);
			}
		}
		// Called after the handling above so the base class also sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
