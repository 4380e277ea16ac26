/*
 * Adds group-album images to the article editor. It opens the album list page, turns the returned
 * picks into CloudImageItem entries and posts them on the EventBus for insertion, and it also
 * rebuilds such items from drafts or article details. A Timer polls the last visited album for new
 * photos; NewCloudPhotoNumCallback writes the result into newPhotoCount and lastPhotoNum, and
 * getOrder reports that count. Logged-out users must log in before the picker opens, so the picker
 * arguments are parked in pendingExtras and replayed when the login result arrives. Events arrive
 * only after onCreate registers the plugin, and onDestroy unregisters it and stops polling.
 */
package com.jalnelix.tuwen.article.edit.plugin.cloudimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalnelix.login.LoginManager;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.app.config.FeatureConfig;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.ArticleEditManager;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.data.RequestConstCode;
import com.jalnelix.tuwen.article.edit.model.event.OnAlbumIdUpdateEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestAddBaseItemEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestScrollToPositionEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestUpdateEditMenuEvent;
import com.jalnelix.tuwen.article.edit.plugin.ArticlePluginType;
import com.jalnelix.tuwen.article.edit.widget.BaseArticlePlugin;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.cloudimg.api.NewPhotoNumApi;
import com.jalnelix.tuwen.cloudimg.model.request.CreateAlbumRequest;
import com.jalnelix.tuwen.imageselector.SelectImgActivity;
import com.jalnelix.tuwen.model.eventbus.CloudImgSelectEvent;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.utils.ObjectUtils;
import com.jalnelix.tuwen.utils.TrackUtils;
import com.jalnelix.tuwen.vap.widget.VapManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArticleCloudImgItemPluginImpl extends BaseArticlePlugin {

    private Timer refreshTimer;
    private AlbumRefreshTask refreshTask;
    private ArticleEditManager albumStore;
    private String albumId;
    /**
     * 用于记录对应新增的图片个数
     */
    int newPhotoCount;
    /**
     * Last total photo count the server reported for the polled album. It starts at 0, so the
     * whole of the first positive count is treated as new.
     */
    int lastPhotoNum;
    private EditActivity editActivity;
    /**
     * List position recorded by onItemsChanged, where picked images are inserted; a value of -1
     * skips the scroll after insertion.
     */
    private int insertPosition;
    /**
     * Holds show_header and request_code while login is pending, so the REQUEST_CODE_LOGIN branch
     * can reopen the picker with the same arguments.
     */
    private Bundle pendingExtras = new Bundle();

    public ArticleCloudImgItemPluginImpl(EditActivity editActivity, ArticleEditManager albumStore) {
        this.editActivity = editActivity;
        this.albumStore = albumStore;
        // View type 1001 matches CloudImageItem.getViewType, so items of this kind are shown by
        // CloudImgViewHolder.
        registerHolder(1001, new CloudImgViewHolder.CloudImgViewHolderFactory());
        registerItemType(1);
    }

    @Subscribe
    public void onRequestReplaceCloudImgEvent(RequestEditItemEvent event) {
        // Posted by the replace action in CloudImgViewHolder. Local code 1 is the code
        // CloudImageItem.onReceiveActivityResult handles, and nothing happens unless the together
        // feature is on.
        if (FeatureConfig.isTogether()) {
            openAlbumPicker(false, event.item.createRequestCode(1));
        }
    }

    @Subscribe
    public void onCloudImgSelectEvent(CloudImgSelectEvent event) {
        // Stores the chosen album first, because updateAlbumTimer reads it back from the store to
        // decide whether polling must switch albums.
        albumStore.getProperty().setLastVisitAlbumId(event.albumId);
        updateAlbumTimer();
    }

    @Subscribe
    public void onAlbumIdUpdateEvent(OnAlbumIdUpdateEvent event) {
        updateAlbumTimer();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Polling starts only when the feature is on, but EventBus registration below happens
        // either way, so events still arrive with the feature off.
        if (FeatureConfig.isTogether()) {
            updateAlbumTimer();
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling here ends polling; the Timer thread would otherwise keep firing after the
        // editor is gone.
        stopAlbumTimer();
    }

    @Override
    public Drawable getIcon() {
        return editActivity.getResources().getDrawable(R.drawable.ic_edit_menu_cloud_image);
    }

    @Override
    public String getTitle() {
        return "群相册";
    }

    @NonNull
    @Override
    protected BaseItem buildItem(GetArticleDetailResponse.Contents contents) {
        CloudImageItem item = new CloudImageItem(editActivity);
        item.restoreFromDetailContent(contents);
        return item;
    }

    @NonNull
    @Override
    protected BaseItem buildDraftItem(DraftArticleItem draftArticleItem) {
        CloudImageItem item = new CloudImageItem(editActivity);
        item.restoreFromDraftArticleItem(draftArticleItem);
        return item;
    }

    @Override
    public void onItemsChanged(int position) {
        // Opens the picker with a header and the plugin-level request code. Clearing newPhotoCount
        // before the menu update makes the next getOrder return 0.
        insertPosition = position;
        openAlbumPicker(true, REQUEST_CODE_SELECT_CLOUD_IMG);
        newPhotoCount = 0;
        EventBus.getDefault().post(new RequestUpdateEditMenuEvent());
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_CLOUD_IMG) {
            // Any result other than RESULT_OK is consumed without adding items.
            if (resultCode != Activity.RESULT_OK) {
                return true;
            }

            //新增图片
            List<String> uriList = SelectImgActivity.getSelectedImgs(data);
            // The three lists are read in parallel by index: the photo at index i is credited to
            // the name and id at index i, so both user lists need at least as many entries as
            // uriList.
            List<String> userNameList = (List<String>) data.getSerializableExtra("source_users");
            List<String> userIdList = (List<String>) data.getSerializableExtra("source_users_id");
            // All picks go into one event at insertPosition. For example, three picks give three
            // CloudImageItems in selection order, and autoStartProcess has already started on each
            // before the event is posted.
            RequestAddBaseItemEvent addBaseItemEvent = new RequestAddBaseItemEvent(insertPosition);
            for (int index = 0; index < uriList.size(); index++) {
                String uri = uriList.get(index);
                CloudImageItem item = new CloudImageItem(editActivity);
                item.setNewUri(uri);
                item.setSourceUser(userNameList.get(index), userIdList.get(index));
                addBaseItemEvent.baseItemList.add(item);
                item.autoStartProcess();
            }

            EventBus.getDefault().post(addBaseItemEvent);
            if (insertPosition != -1) {
                EventBus.getDefault().post(new RequestScrollToPositionEvent(insertPosition));
            }

            return true;
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            // A cancelled login consumes the result and leaves the picker closed.
            if (resultCode != Activity.RESULT_OK) {
                return true;
            }
            ArrayList<String> uriList = collectCloudUris();
            // Replays the arguments parked by openAlbumPicker. The URIs are collected now, so
            // items added during login are included.
            PageRouter.openCloudImageList(editActivity, albumId, uriList, pendingExtras.getBoolean("show_header"), pendingExtras.getInt("request_code"));
            return true;
        }

        // Any other request code is left to other handlers.
        return false;
    }

    @Override
    public int getOrder() {
        return newPhotoCount;
    }

    @Override
    public ArticlePluginType getPluginType() {
        return ArticlePluginType.CLOUD_IMG;
    }

    private void updateAlbumTimer() {
        // If the id is unchanged nothing happens, so repeated events don't restart polling. A
        // stored null or empty id clears albumId and stops the timer. A different id replaces
        // albumId, and a running task polls the new id on its next tick because run reads the
        // field every time.
        String newAlbumId = albumStore.getProperty().getLastVisitAlbumId();
        if (!ObjectUtils.equalsSafe(newAlbumId, albumId)) {
            albumId = null;
            if (TextUtils.isEmpty(newAlbumId)) {
                stopAlbumTimer();
            } else {
                albumId = newAlbumId;
                // Only one timer is created, and switching albums reuses it without resetting its
                // countdown. The first poll comes after the initial delay, not immediately.
                if (refreshTask == null) {
                    refreshTask = new AlbumRefreshTask();
                    refreshTimer = new Timer();
                    // poll the album for new photos every five minutes
                    refreshTimer.schedule(refreshTask, 300000L, 300000L);
                }
            }
        }
    }

    private void stopAlbumTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        // Both are nulled so the next updateAlbumTimer builds a new pair; a cancelled Timer cannot
        // schedule again.
        refreshTimer = null;
        refreshTask = null;
    }

    private void openAlbumPicker(boolean showHeader, int requestCode) {
        TrackUtils.trackEvent("together", "click_cloud_album");
        // Logged-out users go to login first, and the REQUEST_CODE_LOGIN branch of
        // onActivityResult opens the picker afterwards.
        if (!AccountManager.isLoggedIn()) {
            pendingExtras.putBoolean("show_header", showHeader);
            pendingExtras.putInt("request_code", requestCode);
            LoginManager.getInstance().startLoginForResult(editActivity, REQUEST_CODE_LOGIN);
        } else {
            // The current cloud image URIs are passed along with albumId, which is null until an
            // album has been visited.
            ArrayList<String> uriList = collectCloudUris();
            PageRouter.openCloudImageList(editActivity, albumId, uriList, showHeader, requestCode);
        }
    }

    /**
     * Gathers getUri of every CloudImageItem in the editor, in list order, and returns an empty
     * list when the editor has no items.
     */
    private ArrayList<String> collectCloudUris() {
        ArrayList<String> uriList = new ArrayList<>();
        List<BaseItem> items = editActivity.getBaseItems();
        if (items != null) {
            for (BaseItem item : items) {
                if (item instanceof CloudImageItem) {
                    uriList.add(((CloudImageItem) item).getUri());
                }
            }
        }
        return uriList;
    }

    class AlbumRefreshTask extends TimerTask {
        /**
         * Exposes the outer plugin so NewCloudPhotoNumCallback can update its counters.
         */
        final ArticleCloudImgItemPluginImpl plugin = ArticleCloudImgItemPluginImpl.this;

        private AlbumRefreshTask() {
        }

        @Override
        public void run() {
            // Runs on the Timer's own thread, not the UI thread; with no album id the tick sends
            // no request.
            if (!TextUtils.isEmpty(albumId)) {
                CreateAlbumRequest request = new CreateAlbumRequest();
                request.albumId = albumId;
                VapManager.INSTANCE.getService(NewPhotoNumApi.class)
                        .getNewPhotoNum(request, new NewCloudPhotoNumCallback(this));
            }
        }
    }

    /**
     * Both codes come from RequestConstCode.obtainRequestCode when the class is initialized, and
     * onActivityResult tells the picker result from the login result by them.
     */
    public static final int REQUEST_CODE_SELECT_CLOUD_IMG = RequestConstCode.obtainRequestCode();
    public static final int REQUEST_CODE_LOGIN = RequestConstCode.obtainRequestCode();
}
