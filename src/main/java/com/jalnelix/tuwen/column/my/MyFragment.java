/*
 * Shows the current user's profile page: a zoomable header image, a floating avatar and a
 * MyAdapter list of tabs. MyPresenter fetches the GetUserInfoResponse as a single page. showData
 * caches it in userInfo and redraws the header, the avatar and the one-time nickname prompt. The
 * list adapter is also handed to the refresh framework through getDataCallback. EventBus is
 * registered in onCreateView and unregistered in onDestroyView. While registered, article, draft,
 * login and profile events either re-fetch the data or patch the cached copy. Clicks on the page
 * are routed into onRequestViewHolderActionEvent as numbered actions, and most actions start login
 * first when no user is signed in.
 */
package com.jalnelix.tuwen.column.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.ZoomHeadLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.login.LoginManager;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.account.model.response.UserProfile;
import com.jalnelix.tuwen.article.model.event.SaveDraftEvent;
import com.jalnelix.tuwen.column.my.model.event.RequestViewHolderActionEvent;
import com.jalnelix.tuwen.column.my.myinfo.UpdateUserProfileSuccessEvent;
import com.jalnelix.tuwen.column.my.recyclebin.RestoreArticleSuccessEvent;
import com.jalnelix.tuwen.column.view.UserAvatarFloatLayer;
import com.jalnelix.tuwen.column.view.UserHeaderImgLayout;
import com.jalnelix.tuwen.imageselector.SelectImgActivity;
import com.jalnelix.tuwen.index.MainActivity;
import com.jalnelix.tuwen.index.MainFragment;
import com.jalnelix.tuwen.model.eventbus.DelDraftEvent;
import com.jalnelix.tuwen.model.eventbus.DeleteArticleEvent;
import com.jalnelix.tuwen.model.eventbus.LoginEvent;
import com.jalnelix.tuwen.model.eventbus.LogoutEvent;
import com.jalnelix.tuwen.model.eventbus.PraiseAndCollectEvent;
import com.jalnelix.tuwen.model.eventbus.PublishSuccessEvent;
import com.jalnelix.tuwen.musicalbum.event.MusicAlbumEvent;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.adapter.LoadMoreWrapper;
import com.jalnelix.tuwen.ui.template.custom.NoEatSwipeRefreshLayout;
import com.jalnelix.tuwen.ui.template.custom.TabLoadMoreViewHolder;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreFragment;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadingStateView;
import com.jalnelix.tuwen.ui.view.LoadingView;
import com.jalnelix.tuwen.usercenter.model.event.BuildFriendSuccessEvent;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.fenvolin.lib.push.PushPrefs;
import com.jalnelix.tuwen.utils.StatusBarUtils;
import com.jalnelix.tuwen.app.widget.decoration.EdgeSpacingDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends RefreshLoadMoreFragment implements MyView {

    /**
     * Built in initAdapter before initViews runs, because initViews attaches it to the
     * RecyclerView.
     */
    private MyAdapter adapter;
    /**
     * True while the header image is expanded. It decides whether the status bar is translucent or
     * dark.
     */
    private boolean  headExpanded = true;

    private View                  rootView;
    private RecyclerView          recyclerView;
    private ZoomHeadLayout        zoomHeadLayout;
    private UserHeaderImgLayout   userHeaderImgLayout;
    private UserAvatarFloatLayer  avatarFloatLayer;
    private NoEatSwipeRefreshLayout refreshLayout;
    private LoadingView loadingView;
    /**
     * The last response shown, or null when logged out or not yet loaded. Several actions do
     * nothing while it is null.
     */
    private GetUserInfoResponse userInfo;

    @NonNull
    @Override
    public MvpPresenter2 createPresenter() {
        return createMyPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveDraftEvent event) {
        // Recounts only the drafts. Passing the cached userInfo back in keeps the server counts as
        // they are, without a network call.
        adapter.onRefreshData(userInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelDraftEvent event) {
        adapter.onRefreshData(userInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RestoreArticleSuccessEvent event) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProfileSuccess(UpdateUserProfileSuccessEvent event) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteArticle(DeleteArticleEvent event) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PraiseAndCollectEvent event) {
        refreshUserInfo();
    }

    /**
     * Once the profile has loaded, only the cached friendCode is patched, with no re-fetch. Before
     * that, a full reload picks up the new code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuildFriendSuccessEvent(BuildFriendSuccessEvent event) {
        if (userInfo == null || userInfo.userProfile == null) {
            refreshUserInfo();
        } else {
            userInfo.userProfile.friendCode = event.code;
        }
    }

    @Override
    public void showData(Object o) {
        super.showData(o);
        userInfo = (GetUserInfoResponse) o;
        userHeaderImgLayout.setHeaderInfo(new UserHeaderImgLayout.HeaderInfo(userInfo));
        showDefaultNickTipIfNeeded(o);
        updateAvatarFloatLayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostArticleSuccess(PublishSuccessEvent event) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PublishMusicAlbumSuccess(MusicAlbumEvent event) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        clearUserInfo();
    }

    /**
     * Has no threadMode, so it runs on the poster's thread. The click listeners in initViews also
     * call it directly on the main thread. Actions that need a user start login with request code
     * 1000. Actions 4 and 7 open without login. Action 8 silently does nothing when logged out.
     * Actions 3 and 9 do nothing until userInfo has loaded.
     */
    @Subscribe
    public void onRequestViewHolderActionEvent(RequestViewHolderActionEvent event) {
        switch (event.action) {
            case 1:
                LoginManager.getInstance().startLoginForResult(getActivity(), 1000);
                break;
            case 2:
                if (AccountManager.isLoggedIn()) {
                    PageRouter.openMyArticle(getActivity());
                } else {
                    LoginManager.getInstance().startLoginForResult(getActivity(), 1000);
                }
                break;
            case 3:
                if (AccountManager.isLoggedIn()) {
                    if (userInfo != null && userInfo.userProfile != null) {
                        PageRouter.openCollect(getActivity(), userInfo.userProfile.userId);
                    }
                } else {
                    LoginManager.getInstance().startLoginForResult(getActivity(), 1000);
                }
                break;
            case 4:
                PageRouter.openDraftList(getActivity());
                break;
            case 5:
                // The avatar preview uses the profile stored by AccountManager, not the cached
                // userInfo, so it works before the page data arrives.
                UserProfile userProfile = AccountManager.loadUserProfile();
                if (AccountManager.isLoggedIn() && userProfile != null) {
                    String headImg = userProfile.headImg;
                    PageRouter.openArticlePreview(getContext(), headImg, null);
                } else {
                    LoginManager.getInstance().startLoginForResult(getActivity(), 1000);
                }
                break;
            case 6:
                if (AccountManager.isLoggedIn()) {
                    openProfileEditor();
                } else {
                    LoginManager.getInstance().startLoginForResult(getActivity(), 1000);
                }
                break;
            case 7:
                PageRouter.openSetting(getActivity(),-1);
                break;
            case 8:
                if (AccountManager.isLoggedIn()) {
                    // Request code 1 is the one onActivityResult checks for the selected
                    // background image.
                    startActivityForResult(SelectImgActivity.createIntent(getContext(), 1, false), 1);
                }
                break;
            case 9:
                if (userInfo != null) {
                    ((MyPresenter)getPresenter()).shareUserPage(userInfo.share);
                }
                break;
            case 10:
                if (AccountManager.isLoggedIn()) {
                    PageRouter.openRecycleBin(getActivity());
                } else {
                    LoginManager.getInstance().startLoginForResult(getActivity(), 1000);
                }
                break;
            case 11:
                if (AccountManager.isLoggedIn()) {
                    PageRouter.openCloudImageList(getActivity(), null, null, false, -1);
                } else {
                    LoginManager.getInstance().startLoginForResult(getActivity(), 1000);
                }
                break;
        }
    }

    /**
     * Header layouts anywhere post this event. The context comparison keeps only events from a
     * layout inside this fragment's own host, so another page's header cannot change this status
     * bar.
     */
    @Subscribe
    public void onUserHeadExpandStateChangeEvent(UserHeaderImgLayout.ToolBarStateEvent event) {
        if (event.layout.getContext() == getContext()) {
            headExpanded = event.isLight;
            updateStatusBarStyle();
        }
    }

    @Override
    public void showError(Throwable throwable, boolean showToast, boolean fromLoadMore) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            showEmpty();
            return;
        }
        super.showError(throwable, showToast, fromLoadMore);
    }

    public void updateStatusBarStyle() {
        if (getActivity() != null) {
            if (headExpanded) {
                StatusBarUtils.setStatusBarTranslucent(getActivity(), 0);
            } else {
                StatusBarUtils.setDarkStatusBar(getActivity(), 0);
            }
        }
    }

    /**
     * Only acts when the list has scrolled past item 10. It jumps to item 10 first, so the smooth
     * scroll back to 0 covers at most 10 items.
     */
    public void scrollListToTop() {
        if (recyclerView != null) {
            // The cast holds because getLayoutManager supplies a LinearLayoutManager.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int position = linearLayoutManager.findLastVisibleItemPosition();
            if (position > 10) {
                recyclerView.scrollToPosition(10);
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initAdapter must run before initViews, which sets the adapter on the list.
        rootView = inflater.inflate(R.layout.fragment_my, container, false);

        initAdapter();
        initViews();
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh stays off here. refreshUserInfo and clearUserInfo turn it off again,
        // because reloads come from events rather than from the user pulling.
        getRefreshLayout().setEnabled(false);
        // The profile is one page: the footer never asks for a next one.
        refreshManager.setLoadMoreEnabled(false);
        // COMPLETE keeps the footer from showing a loading state.
        getLoadMoreWrapper().setState(LoadMoreWrapper.LoadMoreViewHolder.State.COMPLETE);
        // When logged out nothing is fetched. initViews has already made the content visible in
        // that case.
        if (AccountManager.isLoggedIn()) {
            refreshUserInfo();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters in step with the registration in onCreateView, so the bus does not post into
        // a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @NonNull
    public MyPresenter createMyPresenter() {
        return new MyPresenter(getActivity());
    }

    @Override
    protected LoadMoreWrapper.LoadMoreViewHolder createLoadMoreViewHolder(ViewGroup parent) {
        return new TabLoadMoreViewHolder(parent);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected RefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    protected LoadingStateView getStatusView() {
        return loadingView;
    }

    @Override
    protected View getContentView() {
        return refreshLayout;
    }

    @Override
    protected LoadMoreAdapter getDataCallback() {
        return adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker started by action 8 is handled. Just the first selected image is
        // uploaded, and only once the profile has loaded, because the update is built from the
        // cached profile.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            List<String> list = SelectImgActivity.getSelectedImgs(data);
            if (list.size() > 0 && userInfo != null && userInfo.userProfile != null) {
                String imgPath = list.get(0);
                ((MyPresenter)getPresenter()).uploadUserBgImg(imgPath, userInfo.userProfile);
            }
        }
    }

    @Override
    public void showUserBgImg(String url) {
        if (userInfo != null && userInfo.userProfile != null) {
            userInfo.userProfile.userBgImg = url;
            showData(userInfo);
        }
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view_container);
        refreshLayout = (NoEatSwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_list);

        zoomHeadLayout = (ZoomHeadLayout) rootView.findViewById(R.id.zoom_head_layout);
        userHeaderImgLayout = (UserHeaderImgLayout) rootView.findViewById(R.id.user_head_img_layout);
        userHeaderImgLayout.bindZoomHeadLayout(zoomHeadLayout);
        avatarFloatLayer = (UserAvatarFloatLayer) rootView.findViewById(R.id.user_avatar_layout);
        avatarFloatLayer.bindScrollViews(recyclerView, zoomHeadLayout);

        // Avatar, background and toolbar clicks reuse the event handler with actions 5, 8 and 9.
        rootView.findViewById(R.id.img_avatar).setOnClickListener(v ->
                onRequestViewHolderActionEvent(new RequestViewHolderActionEvent(5)));
        rootView.findViewById(R.id.img_bg).setOnClickListener(v ->
                onRequestViewHolderActionEvent(new RequestViewHolderActionEvent(8)));
        rootView.findViewById(R.id.tool_bar_func_img).setOnClickListener(v ->
                onRequestViewHolderActionEvent(new RequestViewHolderActionEvent(9)));
        rootView.findViewById(R.id.tool_bar_left).setVisibility(View.INVISIBLE);

        // A logged-in user sees the loading view until data arrives. A logged-out user sees the
        // content straight away, since no fetch starts.
        if (LoginManager.getInstance().isLoggedIn()) {
            getContentView().setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getContentView().setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
        }
        recyclerView.setAdapter(adapter);

        // A 1-pixel divider inset by the list's left padding, also drawn after the last item.
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .color(getResources().getColor(R.color.divider_line))
                        .size(1)
                        .showLastDivider()
                        .margin(getResources().getDimensionPixelSize(R.dimen.my_fragment_list_padding_left), 0).build());
        // Adds 50dp of edge spacing to the list.
        recyclerView.addItemDecoration(new EdgeSpacingDecoration(0, 0, 0, DensityUtils.dp2px(getContext(), 50.0F)));
        // Starts out expanded so the status bar begins translucent, matching the unscrolled
        // header.
        headExpanded = true;
        updateStatusBarStyle();
        updateAvatarFloatLayer();
    }

    private void initAdapter() {
        adapter = new MyAdapter(getActivity());
    }

    /**
     * Does nothing until userInfo has loaded. The phone line copies a field onto itself.
     */
    private void openProfileEditor() {
        if (userInfo == null) {
            return;
        }
        UserProfile profile = userInfo.userProfile;
        if (profile != null && profile.profile != null) {
            profile.profile.phone = userInfo.userProfile.profile.phone;
        }
        PageRouter.openMyInfo(getActivity(), profile);
    }

    /**
     * Disables pull-to-refresh, then reloads as a first-page refresh. loadData checks the login
     * state again before fetching.
     */
    public void refreshUserInfo() {
        getRefreshLayout().setEnabled(false);
        ((MyPresenter) getPresenter()).refreshData(true, false);
    }

    /**
     * Handles logout. Tab counts drop to 0, though the draft count is still re-read. The header
     * and avatar are reset to empty, and the main page's index is reloaded.
     */
    private void clearUserInfo() {
        adapter.onRefreshData(null);
        userInfo = null;
        userHeaderImgLayout.setHeaderInfo(new UserHeaderImgLayout.HeaderInfo());
        updateAvatarFloatLayer();
        refreshMainFragment();
        getRefreshLayout().setEnabled(false);
    }

    private void refreshMainFragment() {
        // The cast assumes the host is MainActivity. getActivity is null once the fragment is
        // detached, which the check covers.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            MainFragment mainFragment = mainActivity.getMainFragment();
            if (mainFragment != null) {
                mainFragment.reloadIndex();
            }
        }
    }

    private void updateAvatarFloatLayer() {
        avatarFloatLayer.setUserInfo(new UserAvatarFloatLayer.AvatarInfo(userInfo == null ? null : userInfo.userProfile));
    }

    private void showDefaultNickTipIfNeeded(Object data) {
        // 如果是匿名用户，就弹框提示一下
        if (data instanceof GetUserInfoResponse && data != null && ((GetUserInfoResponse) data).userProfile != null &&
                ((GetUserInfoResponse) data).userProfile.isDefaultNick
                && PushPrefs.getBooleanWithDefault(getContext(), "user_name_anonymous", true)) {
            PushPrefs.putBoolean(getContext(), "user_name_anonymous", false);
            showNicknameDialog();
        }
    }

    private void showNicknameDialog() {
        new MaterialDialog.Builder(getContext())
                .title("行走江湖，怎么能没有一个合适的名字呢？快去改个名字吧~")
                .positiveText("去改名")
                .negativeText("取消")
                .negativeColor(getResources().getColor(R.color.txt_color_gray))
                .onPositive((md, which) -> {
                    // Goes through openProfileEditor, so nothing opens if userInfo has been
                    // cleared in the meantime.
                    openProfileEditor();
                })
                .show();
    }
}
