/*
 * Article-editor plugin that inserts and edits map location blocks. Inserting starts in
 * onItemsChanged, which remembers the position and opens LocationMapPickActivity; onActivityResult
 * then builds a LocationItem from the picked place and screenshot, starts its upload, and asks the
 * editor over EventBus to add it and scroll there. Editing takes another path: a LocationEditEvent
 * from the view holder reopens the picker with a request code owned by that item, so the result
 * reaches the item rather than this plugin. Saved articles and drafts are turned back into
 * LocationItem objects by buildItem and buildDraftItem.
 */
package com.jalnelix.tuwen.article.edit.plugin.location;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.data.RequestConstCode;
import com.jalnelix.tuwen.article.edit.model.event.RequestAddBaseItemEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestScrollToPositionEvent;
import com.jalnelix.tuwen.article.edit.plugin.ArticlePluginType;
import com.jalnelix.tuwen.article.edit.widget.BaseArticlePlugin;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.location.LocationMapPickActivity;
import com.jalnelix.tuwen.location.model.item.LocationData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 文章地图插件
 */

public class ArticleLocationPluginImpl extends BaseArticlePlugin {

    /**
     * One request code for the whole class, taken at class load, that marks insert results in
     * onActivityResult.
     */
    private static final int requestCode = RequestConstCode.obtainRequestCode();
    private Activity activity;
    /**
     * Insert position held between launching the picker and receiving its result; -1 means no
     * position, which also skips the scroll.
     */
    private int pendingPosition = -1;

    public ArticleLocationPluginImpl(Activity activity) {
        this.activity = activity;
        // View type 5 matches LocationItem.getViewType, so the adapter builds a LocationViewHolder
        // for each location item.
        registerHolder(5, new LocationViewHolder.LocationViewHolderFactory());
        registerItemType(5);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here and unregistering in onDestroy limit when onRequestLocationEvent can
        // fire.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onRequestLocationEvent(LocationEditEvent event) {
        Intent intent = new Intent(activity, LocationMapPickActivity.class);
        // The request code comes from the edited item with argument 1, which is the case
        // LocationItem.onReceiveActivityResult handles.
        activity.startActivityForResult(intent, event.item.createRequestCode(1));
    }

    @Override
    public Drawable getIcon() {
        //noinspection deprecation
        return activity.getResources().getDrawable(R.drawable.ic_edit_menu_location);
    }

    @Override
    public String getTitle() {
        return "位置";
    }

    @Override
    public ArticlePluginType getPluginType() {
        return ArticlePluginType.LOCATION;
    }

    @Override
    public void onItemsChanged(int insertAfterPosition) {
        pendingPosition = insertAfterPosition;
        Intent intent = new Intent(activity, LocationMapPickActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    @NonNull
    protected BaseItem buildItem(GetArticleDetailResponse.Contents contents) {
        LocationItem locationItem = new LocationItem(activity);
        locationItem.restoreFromDetailContent(contents);
        return locationItem;
    }

    @Override
    @NonNull
    protected BaseItem buildDraftItem(DraftArticleItem draftArticleItem) {
        LocationItem locationItem = new LocationItem(activity);
        locationItem.restoreFromDraftArticleItem(draftArticleItem);
        return locationItem;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ArticleLocationPluginImpl.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                LocationData locationData = LocationMapPickActivity.getSelectedLocation(data);
                Uri uri = LocationMapPickActivity.getScreenShotUri(data);
                if (locationData != null && uri != null) {
                    LocationItem locationItem = new LocationItem(activity);
                    locationItem.setNewUri(uri.toString());
                    locationItem.setLat(locationData.getLat());
                    locationItem.setLng(locationData.getLng());
                    locationItem.setLocationName(locationData.getName());
                    locationItem.setDesc(locationData.getDesc());
                    locationItem.autoStartProcess();

                    RequestAddBaseItemEvent requestAddBaseItemEvent = new RequestAddBaseItemEvent(pendingPosition);
                    requestAddBaseItemEvent.baseItemList.add(locationItem);
                    EventBus.getDefault().post(requestAddBaseItemEvent);

                    if (pendingPosition != -1) {
                        EventBus.getDefault().post(new RequestScrollToPositionEvent(pendingPosition));
                    }
                }
            }
            // Any result carrying this code is consumed, even a cancel or a result missing its
            // location or screenshot, and in those cases nothing is added.
            return true;
        }
        return false;
    }

}
