/*
 * Article block for a map location, built on ImageItem so the map screenshot is stored and
 * uploaded as the block's image. Besides the image it keeps a latitude, a longitude and a place
 * name. The name travels as the item's text, while the coordinates and the description (as
 * address) go into a JSON extra merged with the parent's. The two convert methods write that form
 * and the two restore methods read it back. A new pick from the map screen replaces the
 * screenshot, cancels the running upload, updates the fields, restarts the upload and posts a
 * change event.
 */
package com.jalnelix.tuwen.article.edit.plugin.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemChangeEvent;
import com.jalnelix.tuwen.article.edit.plugin.img.ImageItem;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.location.LocationMapPickActivity;
import com.jalnelix.tuwen.location.model.item.LocationData;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

/**
 * 地图类型的Item数据
 */
public class LocationItem extends ImageItem {

    private double lat;            // item的纬度
    private double lng;             // item的经度
    private String locationName;    // 地名

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public LocationItem(Context context) {
        super(context);
        setEnableRich(false);// 禁用富文本编辑功能
    }

    @Override
    public int getViewType() {
        return 5;
    }

    @Override
    public String getUploadDesc() {
        return "正在上传位置信息...";
    }

    @Override
    public PreviewArticleRequest.ArticleItem convertToArticleItem() {
        PreviewArticleRequest.ArticleItem item = super.convertToArticleItem();
        item.text = locationName;
        // Type 5 is the same number this item uses as its view type.
        item.type = 5;
        item.extra = mergeExtra(item.extra, convertExtraDataToJson());

        return item;
    }

    @Override
    public DraftArticleItem convertToDraftArticleItem() {
        DraftArticleItem item = super.convertToDraftArticleItem();
        item.setText(locationName);
        item.setExtra(mergeExtra(item.getExtra(), convertExtraDataToJson()));
        return item;
    }

    @Override
    public void restoreFromDetailContent(GetArticleDetailResponse.Contents item) {
        super.restoreFromDetailContent(item);
        restoreExtra(item.extra);
        locationName = item.text;
    }

    @Override
    public void restoreFromDraftArticleItem(DraftArticleItem item) {
        super.restoreFromDraftArticleItem(item);
        restoreExtra(item.getExtra());
        locationName = item.getText();
    }

    private String convertExtraDataToJson() {
        ExtraData extraData = new ExtraData();
        // getDesc is turned into a String, and a null description is stored as a null address.
        extraData.address = getDesc() == null ? null : getDesc().toString();
        extraData.latitude = lat;
        extraData.longitude = lng;
        return JSON.toJSONString(extraData);
    }

    @Override
    protected void onReceiveActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    LocationData locationData = LocationMapPickActivity.getSelectedLocation(data);
                    Uri uri = LocationMapPickActivity.getScreenShotUri(data);

                    // Stops with the item unchanged when the map screen returns no location or
                    // screenshot, or when setNewUri returns false.
                    if (locationData == null || uri == null || !setNewUri(uri.toString())) {
                        break;
                    }
                    // 开始上传，取消这个item当前的上传
                    cancelUpload();

                    // The location fields are updated together under the item's monitor, so code
                    // that locks the item sees either the old place or the new one, never a mix.
                    synchronized (this){
                        lat = locationData.getLat();
                        lng = locationData.getLng();
                        locationName = locationData.getName();
                        setDesc(locationData.getDesc());
                    }
                    // The upload restarts after the fields are set, and the change event comes
                    // last so listeners see the new values.
                    autoStartProcess();

                    OnBaseItemChangeEvent onBaseItemChangeEvent = new OnBaseItemChangeEvent(this);
                    EventBus.getDefault().post(onBaseItemChangeEvent);

                }
                break;
        }
    }


    @Override
    protected boolean isWatermarkSwitchOn() {
        // Reports the watermark switch as off for every location item, whatever the parent class
        // would return.
        return false;
    }


    private void restoreExtra(String extra) {
        // An empty or null extra leaves the coordinates and description as they were, which is 0.0
        // on a new item.
        if (!TextUtils.isEmpty(extra)) {
            ExtraData extraData = JSON.parseObject(extra, ExtraData.class);
            lat = extraData.latitude;
            lng = extraData.longitude;
            setDesc(extraData.address);
        }
    }

    /**
     * JSON shape of the extra; its field names are the keys written by convertExtraDataToJson and
     * read by restoreExtra.
     */
    public static class ExtraData implements Serializable {
        public String address;
        public double latitude;
        public double longitude;
    }
}
