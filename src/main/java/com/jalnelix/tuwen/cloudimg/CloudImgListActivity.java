/*
 * Shows the paged list of group albums on the refresh/load-more template, with
 * CloudImgListPresenter fetching pages and the CloudImgListView callbacks receiving create and
 * delete results. On start it reads its extras, may first open SelectCloudImgActivity for a named
 * album, and then loads the first page. An empty first page shows the guide dialog and an empty
 * state that opens the create dialog when tapped. A non-empty page takes the server's limits for
 * later create dialogs. Deletion runs long press, confirm dialog, presenter, then
 * onDeleteAlbumSuccess, which removes the row kept in selectedPosition.
 */
package com.jalnelix.tuwen.cloudimg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.app.widget.decoration.MarginDividerDecoration;
import com.jalnelix.tuwen.cloudimg.albumlist.AlbumListAdapter;
import com.jalnelix.tuwen.cloudimg.model.reponse.CloudAlbumData;
import com.jalnelix.tuwen.cloudimg.model.reponse.CreateAlbumResponse;
import com.jalnelix.tuwen.cloudimg.view.CreateAlbumDialog;
import com.jalnelix.tuwen.imageselector.cloud.SelectCloudImgActivity;
import com.jalnelix.tuwen.model.response.ToWebViewPageBundle;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.adapter.LoadMoreWrapper;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadingStateView;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreActivity;
import com.jalnelix.tuwen.ui.view.CloudAlbumLoadingView;
import com.jalnelix.tuwen.ui.view.CreateAlbumGuideDialog;
import com.jalnelix.tuwen.ui.view.NoCompleteLoadMoreViewHolder;
import com.jalnelix.tuwen.ui.view.UiKitRefreshWrapperLayout;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.TrackUtils;
import com.jalnelix.vap.android.Status;

import java.util.ArrayList;

/**
 * 群相册列表页
 */
public class CloudImgListActivity extends RefreshLoadMoreActivity implements CloudImgListView {

    @BindView(R.id.cloud_img_list)
    protected RecyclerView cloudImgList;
    @BindView(R.id.loading_view_container)
    protected CloudAlbumLoadingView loadingViewContainer;
    @BindView(R.id.cloud_img_list_refresh_container)
    protected UiKitRefreshWrapperLayout refreshWrapper;
    @BindView(R.id.create_album)
    protected TextView createAlbumBtn;
    @BindView(R.id.create_album_container)
    protected FrameLayout createAlbumContainer;

    /**
     * Kept so that onCreateAlbumSuccess can dismiss the guide dialog if it is still showing.
     */
    private CreateAlbumGuideDialog albumDialog;
    /**
     * Replaced by the intent extra, which is null when absent; loadExtras checks it with
     * TextUtils.isEmpty, which accepts null.
     */
    private String albumId = "";
    private ArrayList<String> selectedImgs;

    /**
     * Package-visible so that AlbumItemListener can read the rows; getAdapter creates it.
     */
    AlbumListAdapter albumAdapter;

    /**
     * -1 means no row is chosen. A long press sets it, and a failed delete resets it.
     */
    int selectedPosition = -1;

    //某管理员管理的群相册数量上限,默认10
    private int userLimit = 10;
    //群相册最大图片数量,默认9
    private int picLimit = 9;
    //群相册标题最大字数限制,默认20
    private int titleLimit = 20;

    @Override
    @NonNull
    public MvpPresenter2 createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_img_list);
        loadExtras();
        initViews();
        // initViews binds the views that getRecyclerView, getRefreshLayout and the other getters
        // return, so it runs before initRefreshManager.
        initRefreshManager();
        ((CloudImgListPresenter) getPresenter()).reloadAlbums(true, false);

    }

    private void loadExtras() {
        Intent intent = getIntent();
        albumId = intent.getStringExtra("album_id");
        selectedImgs = (ArrayList<String>) intent.getSerializableExtra("select_imgs");
        // A named album (the editor's album_id, or a link's ?albumId=) opens its photos above this list;
        // what they hand back comes through onActivityResult.
        if (!TextUtils.isEmpty(albumId) || (intent.getData() != null && !TextUtils.isEmpty(intent.getData().getQueryParameter("albumId")))) {
            // show_header defaults to true. onActivityResult does not check request code 1; it
            // acts only on the result code.
            startActivityForResult(new Intent(this, SelectCloudImgActivity.class).setData(intent.getData())
                    .putExtra("album_id", albumId).putExtra("select_imgs", selectedImgs)
                    .putExtra("show_header", intent.getBooleanExtra("show_header", true)), 1);
        }
    }

    private void initViews() {
        initToolbar();
        setTitle("群相册列表");
        ButterKnife.bind(this);
        createAlbumBtn.setOnClickListener(v -> showCreateAlbumDialog());
        // Adds a divider decoration between album rows.
        cloudImgList.addItemDecoration(new MarginDividerDecoration(this, 1));

    }

    private void showCreateAlbumDialog() {
        // Passes the current limits. These stay at the defaults of 10, 9 and 20 until a non-empty
        // page has arrived through showData.
        CreateAlbumDialog createAlbumDialog = new CreateAlbumDialog(CloudImgListActivity.this, userLimit, picLimit, titleLimit);
        // On confirm: record the event, close the dialog, show loading and ask the presenter; the
        // reply arrives in onCreateAlbumSuccess or onCreateAlbumError.
        createAlbumDialog.setConfirmListener((albumTitle, authLimit) -> {
            TrackUtils.trackEvent(new String[]{"together", "create_album"});
            createAlbumDialog.dismiss();
            showLoading();
            ((CloudImgListPresenter) getPresenter()).createAlbum(albumTitle, authLimit);
        });
        createAlbumDialog.show();
    }


    @Override
    protected LoadMoreWrapper.LoadMoreViewHolder createLoadMoreViewHolder(ViewGroup parent) {
        return new NoCompleteLoadMoreViewHolder(parent);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return cloudImgList;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void showData(Object response) {
        super.showData(response);
        CloudAlbumData cloudAlbumData = (CloudAlbumData) response;
        if (cloudAlbumData == null || cloudAlbumData.items == null || cloudAlbumData.items.size() == 0) {
            showAlbumTitleDialog();
            showEmptyView();
        } else {
            userLimit = cloudAlbumData.userLimit;
            picLimit = cloudAlbumData.picLimit;
            titleLimit = cloudAlbumData.titleLimit;
            createAlbumContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showAlbumTitleDialog() {
        albumDialog = new CreateAlbumGuideDialog(this);
        albumDialog.show();
        // The listener sends the dialog's title and count to the presenter through
        // CreateAlbumListener.
        albumDialog.setOnCreateAlbumListener(new CreateAlbumListener(this));

    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        albumAdapter = new AlbumListAdapter();
        albumAdapter.setItemClickListener(new AlbumItemListener(this));
        return albumAdapter;
    }

    void confirmDeleteAlbum(final int position) {
        MaterialDialog confirmDialog = new MaterialDialog.Builder(CloudImgListActivity.this)
                .title("删除群相册")
                .positiveText("确定")
                .negativeText("取消")
                .content("是否要删除群相册<" + albumAdapter.getItems().get(position).title + ">")
                .negativeColor(getResources().getColor(R.color.txt_color_gray))
                .onPositive((dialog, which) -> deleteAlbum(position))
                .onNegative((dialog, which) -> {

                })
                .build();
        confirmDialog.show();

    }

    private void deleteAlbum(int position) {
        TrackUtils.trackEvent(new String[]{"together", "delete_album"});
        // The album id is looked up by position at confirm time, and loading stays visible until
        // onDeleteAlbumSuccess or onDeleteAlbumError.
        String selectedAlbumId = albumAdapter.getItems().get(position).albumId;
        showLoading();
        ((CloudImgListPresenter) getPresenter()).deleteAlbum(selectedAlbumId);
    }

    @Override
    protected RefreshLayout getRefreshLayout() {
        return refreshWrapper;
    }

    @Override
    protected LoadingStateView getStatusView() {
        return loadingViewContainer;
    }

    @Override
    protected View getContentView() {
        // The same wrapper serves as both the refresh layout and the content view that
        // showListView and showEmptyView toggle.
        return refreshWrapper;
    }

    @Override
    protected LoadMoreAdapter getDataCallback() {
        return albumAdapter;
    }

    @NonNull
    public CloudImgListPresenter newPresenter() {
        return new CloudImgListPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK passes the picker's data on to whoever opened this list and closes it. Result
        // code 1000 closes the list without setting a result. Any other result leaves the list
        // open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (resultCode == 1000) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateAlbumError(Status errorStatus) {
        hideLoading();
        ToastUtils.showToast(this, getErrorMessage(errorStatus));
    }

    @Override
    public void onCreateAlbumSuccess(CreateAlbumResponse createAlbumResponse) {
        hideLoading();
        // Clears the empty-state tap handler set by showEmptyView, because an album now exists.
        getStatusView().getView().setOnClickListener(null);
        if (albumDialog != null && albumDialog.isShowing()) {
            albumDialog.dismiss();
        }
        // The invite page opens and the list reloads from page one only when the response carries
        // album info; loading is hidden in every case.
        if (createAlbumResponse != null && createAlbumResponse.albumInfo != null) {
            PageRouter.openWebView(CloudImgListActivity.this, buildShareBundle(createAlbumResponse.albumInfo));
            ((CloudImgListPresenter) getPresenter()).reloadAlbums(true, false);
        }
    }

    @Override
    public void onDeleteAlbumSuccess(String albumId) {
        hideLoading();
        // The row at selectedPosition is removed from the adapter directly, without reloading. The
        // list or empty state is then chosen by how many rows remain, for example empty after
        // deleting the only album.
        if (selectedPosition != -1) {
            ToastUtils.showToast(CloudImgListActivity.this, "删除成功");
            albumAdapter.getItems().remove(selectedPosition);
            albumAdapter.notifyItemRemoved(selectedPosition);
        }

        if (albumAdapter.getItems().size() == 0) {
            showEmptyView();
        } else {
            showListView();
        }

    }

    private void showListView() {
        // Hides the status view, resets its alpha, and clears the tap handler that showEmptyView
        // set.
        getStatusView().getView().setVisibility(View.GONE);
        getStatusView().getView().setAlpha(1);
        getStatusView().show();
        getStatusView().getView().setOnClickListener(null);
        getContentView().setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        getStatusView().getView().setVisibility(View.VISIBLE);
        getStatusView().getView().setAlpha(1);
        getStatusView().show();
        // In the empty state, tapping the status view opens the create dialog.
        getStatusView().getView().setOnClickListener(v -> showCreateAlbumDialog());
        getContentView().setVisibility(View.GONE);
    }

    @Override
    public void onDeleteAlbumError(Status errorStatus) {
        // Resets the chosen row so that a later success callback cannot remove it.
        selectedPosition = -1;
        hideLoading();
        ToastUtils.showToast(CloudImgListActivity.this, getErrorMessage(errorStatus));
    }

    /**
     * Builds the share page for an album: the invite URL, sharing switched on, and a fixed cover
     * image. The title and description are filled only when a logged-in profile has a non-empty
     * nickname. The title then reads as the nickname followed by the invitation text, and the
     * description is the album title; otherwise both are left unset.
     */
    ToWebViewPageBundle buildShareBundle(CloudAlbumData.ItemsBean itemsBean) {
        ToWebViewPageBundle pageBundle = new ToWebViewPageBundle();
        ToWebViewPageBundle.ExtraInfo extraInfo = new ToWebViewPageBundle.ExtraInfo();
        pageBundle.url = itemsBean.inviteUrl;
        extraInfo.needShare = true;
        extraInfo.coverImgUrl = "https://static.example/album_cover_200_200.png";
        if (AccountManager.isLoggedIn() && AccountManager.loadUserProfile() != null && !TextUtils.isEmpty(AccountManager.loadUserProfile().nickName)) {
            extraInfo.title = String.format("%s邀请您上传照片", AccountManager.loadUserProfile().nickName);
            extraInfo.desc = itemsBean.title;
        }
        pageBundle.extraInfo = extraInfo;
        return pageBundle;
    }
}
