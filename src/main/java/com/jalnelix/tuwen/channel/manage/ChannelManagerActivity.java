/*
 * Screen that lists a channel's members with pull-to-refresh and load-more, driven by
 * ChannelManagerPresenter and rendered by ChannelManagerAdapter. onCreate reads the tagId URL
 * parameter, wires views, adapter and refresh manager, starts the first load, then subscribes to
 * EventBus events for description edits, description taps and ban taps. A ban tap opens a confirm
 * dialog that calls the presenter; the request's callback comes back through onUserStatusToggled
 * or showError. ChannelManagerScrollListener writes showBackToTop, which the title click reads.
 */
package com.jalnelix.tuwen.channel.manage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.channel.model.event.BanUserEvent;
import com.jalnelix.tuwen.channel.model.event.ChangeDescSuccessEvent;
import com.jalnelix.tuwen.channel.model.event.JumpToChangeChannelPageEvent;
import com.jalnelix.tuwen.channel.model.response.GetChannelUsersResponse;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadingStateView;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreActivity;
import com.jalnelix.tuwen.ui.view.LoadingView;
import com.jalnelix.tuwen.ui.view.UiKitRefreshWrapperLayout;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.vap.android.Status;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 频道详情主页
 */
public class ChannelManagerActivity extends RefreshLoadMoreActivity implements ChannelManagerView {

    /**
     * Looked up in initViews, so it is null until then.
     */
    private RecyclerView recyclerView;
    private ChannelManagerAdapter adapter;
    private UiKitRefreshWrapperLayout refreshWrapper;
    private LoadingView loadingView;
    /**
     * Latest channel response passed to showData, and the source of isAdmin and tagInfo for the
     * description event; it stays null until a response arrives.
     */
    private GetChannelUsersResponse channelUsers;
    /**
     * Set by ChannelManagerScrollListener once the first visible position reaches 10, and read by
     * onTitleClick.
     */
    boolean showBackToTop;

    @Override
    @NonNull
    public MvpPresenter2 createPresenter() {
        return createChannelPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);

        // tagId must be on the presenter before refreshData builds a request. recyclerView must
        // exist before initAdapter sets the adapter. The getters below return these fields, so
        // they are assigned before initRefreshManager runs.
        initTagId();
        initViews();
        initAdapter();
        initRefreshManager();
        refreshData();

        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }


    /**
     * Also called after a description change, so the header and list reload with the new text.
     */
    private void refreshData() {
        ((ChannelManagerPresenter) getPresenter()).refreshData(true, false);
    }

    private void initAdapter() {
        adapter = new ChannelManagerAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onTitleClick(View title) {
        if (showBackToTop) {
            // Jumping to position 10 first means the smooth scroll to the top animates over at
            // most ten rows, however far down the list is.
            recyclerView.scrollToPosition(10);
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void initViews() {
        initToolbar();

        loadingView = (LoadingView) findViewById(R.id.loading_view_container);
        refreshWrapper = (UiKitRefreshWrapperLayout) findViewById(R.id.channel_detail_refresh_container);
        recyclerView = (RecyclerView) findViewById(R.id.channel_detail_list);
        // The listener updates showBackToTop and the title on every scroll.
        recyclerView.addOnScrollListener(new ChannelManagerScrollListener(this));

        setTitle("频道详情");
    }

    private void initTagId() {
        // The tagId parameter must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException otherwise, including on null.
        String tag = getUrlParams().get("tagId");
        int tagId = Integer.parseInt(tag);
        ((ChannelManagerPresenter) getPresenter()).setTagId(tagId);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected RefreshLayout getRefreshLayout() {
        return refreshWrapper;
    }

    @Override
    protected LoadingStateView getStatusView() {
        return loadingView;
    }

    /**
     * The same wrapper serves as both refresh layout and content view.
     */
    @Override
    protected View getContentView() {
        return refreshWrapper;
    }

    @Override
    protected LoadMoreAdapter getDataCallback() {
        return adapter;
    }

    @NonNull
    public ChannelManagerPresenter createChannelPresenter() {
        return new ChannelManagerPresenter();
    }

    // 修改 简介 成功后，刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeDescSuccessEvent event) {
        refreshData();
    }

    @Override
    public void showData(Object data) {
        if (data instanceof GetChannelUsersResponse) {
            channelUsers = (GetChannelUsersResponse) data;
            // An empty or missing page turns load-more off, and a page with items turns it back
            // on, so paging stops at the first empty response.
            if (((GetChannelUsersResponse) data).items == null || ((GetChannelUsersResponse) data).items.size() == 0) {
                refreshManager.setLoadMoreEnabled(false);
            } else {
                refreshManager.setLoadMoreEnabled(true);
            }
        }
        super.showData(data);
    }

    // 管理员跳转编辑简介，否则展示简介
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JumpToChangeChannelPageEvent event) {
        // Non-admins only view the description: if it is empty they get a toast, otherwise a
        // dialog. Admins are routed to the edit page with the channel id and current text.
        if (!channelUsers.isAdmin) {
            if (TextUtils.isEmpty(channelUsers.tagInfo.desc)) {
                ToastUtils.showToast(ChannelManagerActivity.this, "该频道还木有简介哦~");
            } else {
                showChannelDesc();
            }
        } else {
            PageRouter.openChannelIntro(this, channelUsers.tagInfo.id, channelUsers.tagInfo.desc);
        }
    }

    // 点击 禁言 事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BanUserEvent event) {
        showBanDialog(event);
    }

    private void showBanDialog(BanUserEvent event) {
        // Status 1 is treated as banned, so for such a user the title asks whether to allow
        // posting; any other status asks whether to forbid it.
        new MaterialDialog.Builder(this)
            .title(
                event.user.status == 1 ?
                    "是否允许该用户发布动态？" :
                    "是否禁止该用户发布动态？"
            )
            .positiveText("确定")
            .negativeText("取消")
            .negativeColor(getResources().getColor(R.color.txt_color_gray))
            .onPositive(
                (dialog, which) -> {
                    // Admins can still be tapped, but confirming only shows a toast and sends no
                    // request.
                    if (event.user.isAdmin) {
                        ToastUtils.showToast(ChannelManagerActivity.this, "无法禁言管理员哦~");
                    } else {
                        // Loading is cleared in onUserStatusToggled or showError, whichever the
                        // request's callback reaches.
                        showLoading();

                        // Same test as the title, so confirming does what the dialog asked: status
                        // 1 unbans, anything else bans.
                        if (event.user.status == 1) {
                            ((ChannelManagerPresenter) getPresenter()).unbanUser(event.user.userId);
                        } else {
                            ((ChannelManagerPresenter) getPresenter()).banUser(event.user.userId);
                        }
                    }
                }
            )
            .show();
    }

    private void showChannelDesc() {
        new MaterialDialog.Builder(this).content(channelUsers.tagInfo.desc).show();
    }


    @Override
    public void onUserStatusToggled(String userId) {
        // Reached from BanUserCallback or UnbanUserCallback only after the server accepts the
        // change.
        hideLoading();

        ToastUtils.showToast(this, "操作成功!");
        // Flips the local status instead of reloading: 0 becomes 1 and any other value becomes 0.
        // After a successful unban of a user with status 1, the row holds 0, so the next dialog
        // asks whether to forbid posting. Every row with a matching userId is flipped.
        if (adapter.getItems() != null) {
            for (GetChannelUsersResponse.ItemsBean item : adapter.getItems()) {
                if (item.userId.equals(userId)) {
                    if (item.status == 0) {
                        item.status = 1;
                    } else {
                        item.status = 0;
                    }
                }
            }

            // The whole list is redrawn because the changed row's position is not tracked.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(Status error) {
        hideLoading();

        ToastUtils.showToast(this, getErrorMessage(error));
    }
}
