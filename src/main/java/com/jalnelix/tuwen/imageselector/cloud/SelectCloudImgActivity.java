/*
 * Lets the user pick images from a cloud album shown in a grid, in one of two modes: mode 1 uses
 * the presenter's time response and mode 2 its people response. The presenter loads data and calls
 * showData, which stores the response and rebuilds the shared adapters list through
 * refreshContent: header, then mode switch, then the image adapters the presenter fills in.
 * Selection state lives in the presenter. Its selected-images list grows and shrinks through
 * canSelect and canDeselect, driven by EventBus events from the grid and by results from the
 * preview screen. Its selected-paths list holds file names that cannot be picked again, and the
 * function button either returns the chosen file names to the caller or, when opened from a push,
 * opens the post editor.
 */
package com.jalnelix.tuwen.imageselector.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.draft.DraftManager;
import com.jalnelix.tuwen.article.model.data.DraftArticleData;
import com.jalnelix.tuwen.imageselector.SelectImgPreviewActivity;
import com.jalnelix.tuwen.imageselector.adapter.CloudImageAdapter;
import com.jalnelix.tuwen.imageselector.adapter.ImageSelectAdapter;
import com.jalnelix.tuwen.imageselector.adapter.SelectCloudImgHeaderAdapter;
import com.jalnelix.tuwen.imageselector.adapter.SwitchModeAdapter;
import com.jalnelix.tuwen.imageselector.cloud.model.response.BaseGetCloudPhotoResp;
import com.jalnelix.tuwen.imageselector.data.ImageClickEvent;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.imageselector.data.ImageSelectedEvent;
import com.jalnelix.tuwen.model.eventbus.AddCloudImgEvent;
import com.jalnelix.tuwen.model.eventbus.CloudImgSelectEvent;
import com.jalnelix.tuwen.model.eventbus.ImgSelectEvent;
import com.jalnelix.tuwen.model.eventbus.ShareCloudImgEvent;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadingStateView;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreActivity;
import com.jalnelix.tuwen.ui.view.LoadingView;
import com.jalnelix.tuwen.ui.view.UiKitRefreshWrapperLayout;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.TrackUtils;
import com.jalnelix.tuwen.vap.widget.VapNetException;
import com.qualator.share.view.ShareDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectCloudImgActivity extends RefreshLoadMoreActivity implements ImageSelectAdapter.ImageSelectListener, CloudImgView {

    @BindView(R.id.tool_bar_back_tag)
    protected TextView toolbarBackTag;
    @BindView(R.id.sel_cloud_img_list)
    protected RecyclerView selectList;
    @BindView(R.id.sel_cloud_img_refresh_container)
    protected UiKitRefreshWrapperLayout  refreshWrapper;
    @BindView(R.id.loading_view_container)
    protected LoadingView loadingView;

    /**
     * Created in getLayoutManager and wrapped by the DelegateAdapter in getAdapter, so
     * getLayoutManager must run first or the DelegateAdapter gets a null manager; refreshContent
     * reattaches both to the list on each rebuild.
     */
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter virtualAdapter;
    private SelectCloudImgHeaderAdapter headerAdapter;
    private SwitchModeAdapter switchAdapter;
    /**
     * Rebuilt on every refreshContent; selection, preview and submit code scan it for
     * CloudImageAdapter instances, so an image only counts while its adapter is in this list.
     */
    private List<DelegateAdapter.Adapter> adapters = new ArrayList<>();
    /**
     * One-shot flag so the automatic scroll past the header happens on the first qualifying
     * rebuild only, not again after mode switches or reloads.
     */
    private boolean needScroll = true;

    @NonNull
    @Override
    public MvpPresenter2 createPresenter() {
        return newCloudPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cloud_img);

        initViews();
        registerEventBus();
        initRefreshManager();
        // Paging stays off; the first load asks the presenter for mode 1 with the same flags that
        // reloadData uses.
        refreshManager.setLoadMoreEnabled(false);
        ((CloudPhotoPresenter) getPresenter()).refreshData(true, false, 1);
    }


    /**
     * Runs after every new response or mode switch; clearing first and adding header adapters
     * before populateItems keeps header and switch at the top of the list.
     */
    private void refreshContent() {
        // add header && switch buttons
        adapters.clear();
        setupHeaderAdapters();
        ((CloudPhotoPresenter) getPresenter()).populateItems(adapters);
        virtualAdapter.setAdapters(adapters);
        selectList.setLayoutManager(layoutManager);
        selectList.setAdapter(virtualAdapter);
        // Pruning happens before the button update because the count's limit subtracts the
        // selected paths, so stale paths would shrink it.
        pruneSelected();
        updateSelectedCount(((CloudPhotoPresenter) getPresenter()).getSelectedImages() != null
                && ((CloudPhotoPresenter) getPresenter()).getSelectedImages().size() > 0);

        // Example: 7 images give 3 rows, 3*140 + 2*15 = 450dp; if the screen height minus status
        // bar and toolbar is smaller, the list jumps to position 1 once.
        int listHeight = calculateListHeight();
        // scroll past the header once when the image grid is taller than the visible area
        if (!((CloudPhotoPresenter) getPresenter()).isShowHeader() && needScroll
                && ((CloudPhotoPresenter) getPresenter()).getMode() == 1
                && listHeight > CommonUtils.getDisplaySize(this)[1] - CommonUtils.getStatusBarOffset(this)
                - findViewById(R.id.tool_bar).getHeight()) {
            needScroll = false;
            layoutManager.scrollToPosition(1);
        }

        // Cover bitmaps are only requested when the presenter has no cache file or the file no
        // longer exists, so repeated rebuilds do not reload them.
        if (((CloudPhotoPresenter) getPresenter()).getCacheFile() == null
                || !((CloudPhotoPresenter) getPresenter()).getCacheFile().exists()) {
            ((CloudPhotoPresenter) getPresenter()).loadCoverBitmaps();
        }
    }

    /**
     * Drops every selected path that no CloudImageAdapter shows as a checked item with the same
     * file name; removal goes through the iterator so the collection can shrink during the loop
     * without a ConcurrentModificationException.
     */
    private void pruneSelected() {
        if (((CloudPhotoPresenter) getPresenter()).getSelectedPaths() != null) {
            Iterator<String> it = ((CloudPhotoPresenter) getPresenter()).getSelectedPaths().iterator();
            while (it.hasNext()) {
                String path = it.next();

                boolean found = false;
                for (DelegateAdapter.Adapter itemAdapter : adapters) {
                    if (itemAdapter instanceof CloudImageAdapter) {
                        if (hasSelectedPath((CloudImageAdapter) itemAdapter, path)) {
                            found = true;
                        }
                    }
                }

                if (!found) {
                    it.remove();
                }
            }
        }
    }

    /**
     * True only when the adapter holds an item that is checked and whose file name equals path;
     * unchecked items never match.
     */
    private boolean hasSelectedPath(CloudImageAdapter itemAdapter, String path) {
        for (ImageInfo imageInfo : itemAdapter.getItems()) {
            if (imageInfo.isChecked() && imageInfo.getFileName().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Estimates the grid height in pixels from the time response only: three images per row, 140dp
     * per row and 15dp between rows. Any exception, such as a missing time response, yields 0,
     * which keeps refreshContent from scrolling.
     */
    private int calculateListHeight() {
        int listHeight = 0;
        try {
            int lines = (int) Math.ceil(((CloudPhotoPresenter) getPresenter()).getTimeResp().items.size() / 3.0);
            int lineHeight = lines * DensityUtils.dp2px(this, 140.0F) + (lines - 1) * DensityUtils.dp2px(this, 15.0F);
            listHeight = lineHeight;
        }catch (Exception e){
            e.printStackTrace();
            listHeight = 0;
        }

        return listHeight;
    }


    /**
     * Header and switch are added only when the presenter reports items; the header gets the
     * people response in mode 2 and the time response otherwise, and both adapters are created
     * anew, so switchAdapter always refers to the latest instance.
     */
    private void setupHeaderAdapters() {
        if (((CloudPhotoPresenter) getPresenter()).hasItems()) {
            headerAdapter = new SelectCloudImgHeaderAdapter();
            headerAdapter.setCloudResp(((CloudPhotoPresenter) getPresenter()).getMode() == 2
                    ? ((CloudPhotoPresenter) getPresenter()).getPeopleResp()
                    : ((CloudPhotoPresenter) getPresenter()).getTimeResp());
            headerAdapter.setListener(id -> onInviteClick(id));
            adapters.add(headerAdapter);
            switchAdapter = new SwitchModeAdapter();
            switchAdapter.setMode(((CloudPhotoPresenter) getPresenter()).getMode());
            switchAdapter.setListener(id -> onSwitchClick(id));
            adapters.add(switchAdapter);
        }
    }

    /**
     * Both the switch icon and its description toggle the mode; any other id is ignored.
     */
    private void onSwitchClick(int id) {
        switch (id){
            case R.id.select_cloud_img_switch_icon:
            case R.id.select_cloud_img_switch_desc:
                switchAlbumType();
                break;
        }

    }

    /**
     * Only the invite view opens the share flow; other ids do nothing.
     */
    private void onInviteClick(int id) {
        switch (id) {
            case R.id.select_cloud_img_invite:
                shareAlbum();
                break;
        }
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return selectList;
    }

    /**
     * Each call makes a new manager and stores it, so getAdapter, which wraps this field, must be
     * called after it.
     */
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        layoutManager = new VirtualLayoutManager(this);
        return layoutManager;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        virtualAdapter = new DelegateAdapter(layoutManager);
        return virtualAdapter;
    }

    @Override
    protected RefreshLayout getRefreshLayout() {
        return refreshWrapper;
    }

    @Override
    protected LoadingStateView getStatusView() {
        return loadingView;
    }

    @Override
    protected View getContentView() {
        return refreshWrapper;
    }

    /**
     * Returns a new, empty CloudImageAdapter on each call, a separate instance from those the
     * presenter adds to adapters.
     */
    @Override
    protected LoadMoreAdapter getDataCallback() {
        return new CloudImageAdapter();
    }


    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }


    /**
     * Unregisters to pair with registerEventBus in onCreate, so the bus stops delivering events to
     * a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The presenter reads its settings from the launching Intent before it is returned, so those
     * extras must be present when createPresenter runs.
     */
    @NonNull
    public CloudPhotoPresenter newCloudPresenter() {
        CloudPhotoPresenter presenter = new CloudPhotoPresenter(this);
        presenter.initFromIntent(getIntent());
        return presenter;
    }


    /**
     * Sends result code 1000 with no data to the caller, unlike the toolbar back actions, which
     * finish without setting a result.
     */
    @Override
    public void onBackPressed() {
        TrackUtils.trackEvent("together", "back_to_edit");
        setResult(1000,null);
        finish();

        super.onBackPressed();
    }

    @Override
    protected void onLeftClick(View v) {
        TrackUtils.trackEvent("together", "back_to_album");
        finish();
    }

    /**
     * When opened from a push the button opens the post editor and closes this page; otherwise it
     * hands back the current selection.
     */
    @Override
    protected void onFuncClick(View v) {
        if (((CloudPhotoPresenter) getPresenter()).isFromPush()) {
            openPostEditor();
            finish();
        } else {
            submitSelection();
        }
    }

    /**
     * ButterKnife.bind must precede the click listener because toolbarBackTag is null until bound;
     * the placeholder title stays until showData sets the album title, and the function button
     * starts hidden, or with editor text when opened from a push.
     */
    private void initViews() {
        initToolbar();
        ButterKnife.bind(this);
        toolbarBackTag.setOnClickListener(v -> {
            TrackUtils.trackEvent("together", "back_to_album");
            finish();
        });
        setTitle("获取相册标题中...");
        updateSelectedCount(false);
    }

    /**
     * A draft matching the album is preferred; only when none opens does the post route get a
     * bundle with the album id alone.
     */
    private void openPostEditor() {
        if (!openEditDraft()) {
            Bundle data = new Bundle();
            data.putString("album_id", ((CloudPhotoPresenter) getPresenter()).getAlbumId());
            PageRouter.openWithBundle(this, PageRouter.buildJalnelixUrl("/post"), data);
        }
    }

    /**
     * Loads drafts synchronously and opens the first whose article id equals the album id, passing
     * the draft and the album id. Returns false for an empty album id, no match, or any exception,
     * which is swallowed so the caller falls back to a new post.
     */
    private boolean openEditDraft() {

        try {
            String id = ((CloudPhotoPresenter) getPresenter()).getAlbumId();
            if (!TextUtils.isEmpty(id)) {
                List<DraftArticleData> drafts = DraftManager.INSTANCE.getDraftArticleListSync();
                for (DraftArticleData draft : drafts) {
                    if (!id.equals(draft.getArticleId())) {
                        continue;
                    }
                    Bundle data = new Bundle();
                    data.putParcelable("edit_extra_detail", draft);
                    data.putString("album_id", ((CloudPhotoPresenter) getPresenter()).getAlbumId());
                    PageRouter.openWithBundle(this, PageRouter.buildJalnelixUrl("/post"), data);
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * From a push only the text changes and visibility is left as is; otherwise enable shows the
     * button with selected/limit and false hides it. Without a header the limit is 1; with a
     * header it is all images minus used paths, e.g. 10 images, 3 used and 2 selected give 完成2/7.
     */
    private void updateSelectedCount(boolean enable) {
        if (((CloudPhotoPresenter) getPresenter()).isFromPush()) {
            setFuncText("去编辑");
        } else  if (enable) {
            funcView.setVisibility(View.VISIBLE);
            if (!((CloudPhotoPresenter) getPresenter()).isShowHeader()) {
                setFuncText(String.format("完成%d/%d", ((CloudPhotoPresenter) getPresenter()).getSelectedImages().size(), 1));
            } else {
                setFuncText(String.format("完成%d/%d", ((CloudPhotoPresenter) getPresenter()).getSelectedImages().size(),
                        ((CloudPhotoPresenter) getPresenter()).getAllImages().size() - ((CloudPhotoPresenter) getPresenter()).getSelectedPaths().size()));
            }
        } else {
            funcView.setVisibility(View.GONE);
        }
    }


    /**
     * Collects selections from the adapters, not the presenter's list, so only items marked in a
     * CloudImageAdapter are returned; an empty result shows a toast and keeps the page open.
     */
    private void submitSelection() {
        List<ImageInfo> selectedImgs = new ArrayList<>();
        for (RecyclerView.Adapter itemAdapter : adapters) {
            if (itemAdapter instanceof CloudImageAdapter) {
                selectedImgs.addAll(((CloudImageAdapter) itemAdapter).getSelected());
            }
        }
        if (selectedImgs.size() == 0) {
            ToastUtils.showToast(this, "请至少选择一张照片哦");
        } else {
            returnSelectedImages(selectedImgs);
        }
    }


    /**
     * 切换展示方式
     */
    private void switchAlbumType() {
        ((CloudPhotoPresenter) getPresenter()).getAllImages().clear();
        // The presenter's image list is emptied before the rebuild. Mode 2 becomes 1 and any other
        // mode becomes 2; if that mode's response is not cached, loading shows and the fetched
        // data reaches refreshContent through showData, otherwise the list rebuilds at once.
        if (((CloudPhotoPresenter) getPresenter()).getMode() == 2) {
            ((CloudPhotoPresenter) getPresenter()).setMode(1);
            if (((CloudPhotoPresenter) getPresenter()).getTimeResp() == null) {
                showLoading();
                ((CloudPhotoPresenter) getPresenter()).refreshData(false, true, ((CloudPhotoPresenter) getPresenter()).getMode());
            } else {
                refreshContent();
            }
        } else {
            ((CloudPhotoPresenter) getPresenter()).setMode(2);
            if (((CloudPhotoPresenter) getPresenter()).getPeopleResp() == null) {
                showLoading();
                ((CloudPhotoPresenter) getPresenter()).refreshData(false, true, ((CloudPhotoPresenter) getPresenter()).getMode());
            } else {
                refreshContent();
            }
        }
        // While a fetch is pending this updates the old switch adapter still on screen; after an
        // immediate rebuild the new adapter already has this mode.
        switchAdapter.setMode(((CloudPhotoPresenter) getPresenter()).getMode());
    }


    /**
     * Posts the album id of the current mode's response, then returns three parallel lists with
     * one index per image: file names under select_imgs, directories under source_users and crop
     * paths under source_users_id.
     */
    protected void returnSelectedImages(List<ImageInfo> selected) {


        EventBus.getDefault().post(new CloudImgSelectEvent(((CloudPhotoPresenter) getPresenter()).getMode() == 2
                ? ((CloudPhotoPresenter) getPresenter()).getPeopleResp().albumInfo.albumId
                : ((CloudPhotoPresenter) getPresenter()).getTimeResp().albumInfo.albumId));
        Intent data = new Intent();
        ArrayList<String> result = new ArrayList<>();
        ArrayList<String> userNames = new ArrayList<>();
        ArrayList<String> userIds = new ArrayList<>();
        for (ImageInfo info : selected) {
            result.add(info.getFileName());
            userNames.add(info.getDirectory());
            userIds.add(info.getCropPath());
        }
        data.putExtra("select_imgs", result);
        data.putExtra("source_users", userNames);
        data.putExtra("source_users_id", userIds);
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * The response must be stored in the presenter before refreshContent reads it; only
     * BaseGetCloudPhotoResp responses update the title, and the refresh spinner is stopped last.
     */
    @Override
    public void showData(Object t) {
        hideLoading();
        ((CloudPhotoPresenter) getPresenter()).setResponse(t);
        if (t instanceof BaseGetCloudPhotoResp) {
            setTitle(((BaseGetCloudPhotoResp) t).albumInfo.title);
        }
        refreshContent();

        refreshWrapper.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddImgEvent(AddCloudImgEvent event) {
        ((CloudPhotoPresenter) getPresenter()).openImageSelector();
    }

    /**
     * Only checked items are handled; action type 1 tries to add the image to the presenter's
     * selection and any other type removes it. The returned flags are ignored, so adapter marks
     * are not changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectImgEvent(ImgSelectEvent event) {
        if (event.imageInfo.isChecked()) {
            if (event.actionType == 1) {
                canSelect(event.imageInfo);
            } else {
                canDeselect(event.imageInfo);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareCloudImgEvent(ShareCloudImgEvent event) {
        shareAlbum();
    }

    /**
     * Uses the time response for mode 1 and the people response otherwise; a non-zero album status
     * only shows a toast. Share items 1 and 2 are copied into an exactly sized array for the
     * dialog, which gets the presenter's share listener.
     */
    private void shareAlbum() {
        BaseGetCloudPhotoResp resp = ((CloudPhotoPresenter) getPresenter()).getMode() == 1
                ? ((CloudPhotoPresenter) getPresenter()).getTimeResp() : ((CloudPhotoPresenter) getPresenter()).getPeopleResp();
        int status = resp.albumInfo.status;
        if (status != 0) {
            ToastUtils.showToast(this, "相册正在审核中,暂时无法分享~>.<");
        } else {
            // 跳转分享dialog
            List<ShareDialog.ShareItem> items = new ArrayList<>();
            items.add(ShareDialog.getItem(1));
            items.add(ShareDialog.getItem(2));
            ShareDialog.ShareItem[] shareItems = new ShareDialog.ShareItem[items.size()];
            shareItems = items.toArray(shareItems);
            ShareDialog dialog = new ShareDialog(this, shareItems, ((CloudPhotoPresenter) getPresenter()).getShareListener(), 2);
            dialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreviewImageEvent(ImageClickEvent event) {
        // Unchecked items open no preview.
        if (event.info.isChecked()) {
            openImagePreview(event.info);
        }
    }


    /**
     * In each image adapter only the first item with the same file name is updated, and its mark
     * changes only when canSelect or canDeselect allows it; the break ends the scan of that
     * adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageSelectChangeEvent(ImageSelectedEvent event) {
        if (event.info.isChecked()) {
            for (RecyclerView.Adapter itemAdapter : adapters) {
                if (itemAdapter instanceof CloudImageAdapter) {
                    for (ImageInfo info : ((CloudImageAdapter) itemAdapter).getItems()) {
                        if (info.getFileName().equals(event.info.getFileName())) {
                            if (event.selected) {
                                if (canSelect(event.info)) {
                                    ((CloudImageAdapter) itemAdapter).select(info);
                                }
                            } else {
                                if (canDeselect(event.info)) {
                                    ((CloudImageAdapter) itemAdapter).deselect(info);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Rules are checked in order: without a header at most one image may be selected, then already
     * used paths are refused, each with a toast. On success the image is added when the
     * presenter's list exists, and true is returned even if it does not; e.g. no header with one
     * image chosen gives false.
     */
    @Override
    public boolean canSelect(ImageInfo info) {
        if (!((CloudPhotoPresenter) getPresenter()).isShowHeader()
                && ((CloudPhotoPresenter) getPresenter()).getSelectedImages().size() > 0) {
            ToastUtils.showToast(this, "更换时最多选择一张照片哦");
        } else if (isAlreadyUsed(info)) {
            ToastUtils.showToast(this, "该照片已被使用,不可选择哦");
        } else {
            if (((CloudPhotoPresenter) getPresenter()).getSelectedImages() != null) {
                ((CloudPhotoPresenter) getPresenter()).getSelectedImages().add(info);
                updateSelectedCount(((CloudPhotoPresenter) getPresenter()).getSelectedImages() != null
                        && ((CloudPhotoPresenter) getPresenter()).getSelectedImages().size() > 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Matches by file name against the presenter's selected paths; a null or empty collection
     * means nothing counts as used.
     */
    private boolean isAlreadyUsed(ImageInfo info) {
        if (((CloudPhotoPresenter) getPresenter()).getSelectedPaths() != null
                && ((CloudPhotoPresenter) getPresenter()).getSelectedPaths().size() != 0) {
            for (String path : ((CloudPhotoPresenter) getPresenter()).getSelectedPaths()) {
                if (path.equals(info.getFileName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the image only when the presenter's list contains it and then refreshes the button;
     * it always returns true, so deselection is never refused.
     */
    @Override
    public boolean canDeselect(ImageInfo info) {
        if (((CloudPhotoPresenter) getPresenter()).getSelectedImages() != null
                && ((CloudPhotoPresenter) getPresenter()).getSelectedImages().contains(info)) {
            ((CloudPhotoPresenter) getPresenter()).getSelectedImages().remove(info);
            updateSelectedCount(((CloudPhotoPresenter) getPresenter()).getSelectedImages() != null
                    && ((CloudPhotoPresenter) getPresenter()).getSelectedImages().size() > 0);
        }
        return true;
    }

    @Override
    public void onSelectionChanged(List<ImageInfo> images) {

    }

    /**
     * The preview gets every image, the adapters' current selection, the tapped image and a limit
     * of all images with a header or 1 without; request code 1 ties its result to
     * onActivityResult.
     */
    public void openImagePreview(ImageInfo imageInfo) {
        List<ImageInfo> selected = new ArrayList<>();
        for (RecyclerView.Adapter itemAdapter : adapters) {
            if (itemAdapter instanceof CloudImageAdapter) {
                selected.addAll(((CloudImageAdapter) itemAdapter).getSelected());
            }
        }
        Intent data = SelectImgPreviewActivity.createIntent(this, ((CloudPhotoPresenter) getPresenter()).getAllImages(),
                selected, imageInfo, ((CloudPhotoPresenter) getPresenter()).isShowHeader()
                        ? ((CloudPhotoPresenter) getPresenter()).getAllImages().size() : 1);
        data.putExtra("already_selected", ((CloudPhotoPresenter) getPresenter()).getSelectedPaths());
        data.putExtra("force_not_show_sel", ((CloudPhotoPresenter) getPresenter()).isFromPush());
        startActivityForResult(data, 1);
    }

    /**
     * A preview result with code 1 replaces the selection: every adapter mark is cleared, the
     * presenter's list is swapped for the returned images, and marks are restored on adapter items
     * with a matching file name. RESULT_OK with code 1000 passes the data to uploadSelectedImages;
     * anything else is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            for (RecyclerView.Adapter itemAdapter : adapters) {
                if (itemAdapter instanceof CloudImageAdapter) {
                    ((CloudImageAdapter) itemAdapter).clearSelected();
                }
            }
            List<ImageInfo> selected = SelectImgPreviewActivity.parseSelectedImages(data);
            if (((CloudPhotoPresenter) getPresenter()).getSelectedImages() != null) {
                ((CloudPhotoPresenter) getPresenter()).getSelectedImages().clear();
                ((CloudPhotoPresenter) getPresenter()).getSelectedImages().addAll(selected);
            }
            updateSelectedCount(((CloudPhotoPresenter) getPresenter()).getSelectedImages() != null
                    && ((CloudPhotoPresenter) getPresenter()).getSelectedImages().size() > 0);
            for (ImageInfo info : selected) {
                for (RecyclerView.Adapter itemAdapter : adapters) {
                    if (itemAdapter instanceof CloudImageAdapter) {
                        for (ImageInfo imageInfo : ((CloudImageAdapter) itemAdapter).getItems()) {
                            if (info.getFileName().equals(imageInfo.getFileName())) {
                                ((CloudImageAdapter) itemAdapter).addSelected(info);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            ((CloudPhotoPresenter) getPresenter()).uploadSelectedImages(data);
        }
    }

    /**
     * Base handling runs first; a VapNetException with status code 1000 also shows its status
     * description and closes the page.
     */
    @Override
    public void showError(Throwable e, boolean showToast, boolean fromLoadMore) {
        super.showError(e, showToast, fromLoadMore);
        if (e instanceof VapNetException && ((VapNetException) e).getStatus().getCode() == 1000) {
            ToastUtils.showToast(this, ((VapNetException) e).getStatus().getDescription());
            finish();
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    /**
     * Hides loading and re-requests the current mode with the same flags as the first load.
     */
    @Override
    public void reloadData() {
        hideLoading();
        ((CloudPhotoPresenter) getPresenter()).refreshData(true, false, ((CloudPhotoPresenter) getPresenter()).getMode());
    }

    @Override
    public void onUploadFailed() {
        hideLoading();
        ToastUtils.showToast(this, "上传照片失败");
    }
}
