/*
 * Image entry of the article editor whose picture comes from a group album. It extends ImageItem
 * with the name of the user who supplied the picture. The name is saved into the draft's extra
 * JSON and read back from drafts and article details, while the user id goes through ImageItem's
 * setUserId. Replacing the picture is handled through an activity result under request code 1.
 */
package com.jalnelix.tuwen.article.edit.plugin.cloudimg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestScrollToPositionEvent;
import com.jalnelix.tuwen.article.edit.plugin.img.ImageItem;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandState;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.imageselector.SelectImgActivity;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 群相册Item
 */
public class CloudImageItem extends ImageItem {

    private String userName;

    @Override
    public int getViewType() {
        // Must match the 1001 registered by ArticleCloudImgItemPluginImpl so that
        // CloudImgViewHolder renders this item.
        return 1001;
    }

    public CloudImageItem(Context context) {
        super(context);
        setEnableRich(false);
    }

    public String getUserName() {
        return userName;
    }

    public void setSourceUser(String userName, String userId) {
        this.userName = userName;
        setUserId(userId);
    }

    @Override
    public DraftArticleItem convertToDraftArticleItem() {
        DraftArticleItem draftArticleItem = super.convertToDraftArticleItem();
        ExtraData extra = new ExtraData();
        extra.userName = userName;
        // userName is merged into the extra the base class already produced instead of replacing
        // it, so ImageItem's own extra fields survive the round trip.
        JSONObject baseItemExtra = (JSONObject) JSON.toJSON(extra);
        draftArticleItem.setExtra(mergeExtra(draftArticleItem.getExtra(), baseItemExtra));
        return draftArticleItem;
    }

    @Override
    public void restoreFromDraftArticleItem(DraftArticleItem draftArticleItem) {
        super.restoreFromDraftArticleItem(draftArticleItem);
        // A draft without extra keeps the current userName; otherwise the name is taken from the
        // parsed ExtraData.
        if (!TextUtils.isEmpty(draftArticleItem.getExtra())) {
            ExtraData extra = JSON.parseObject(draftArticleItem.getExtra(), ExtraData.class);
            userName = extra.userName;
        }
    }

    @Override
    public void restoreFromDetailContent(GetArticleDetailResponse.Contents detailContent) {
        super.restoreFromDetailContent(detailContent);
        // A missing sourceUser gives a null name.
        userName = detailContent.sourceUser == null ? null : detailContent.sourceUser.nickName;
    }

    @Override
    public boolean isExpand() {
        // EXPANDING counts as expanded, so an item that is still animating already reports true.
        return getExpandState() == ExpandState.EXPAND || getExpandState() == ExpandState.EXPANDING;
    }

    @Override
    protected void onReceiveActivityResult(int requestCode, int resultCode, Intent data) {
        // Without result data nothing changes, whatever the result code.
        if (null == data) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    //change photo
                    List<String> photos = SelectImgActivity.getSelectedImgs(data);
                    List<String> userNameList = (List<String>) data.getSerializableExtra("source_users");
                    List<String> userIdList = (List<String>) data.getSerializableExtra("source_users_id");
                    // Only the first selected photo is used. Picking the current URI again does
                    // nothing, and the update also stops if setNewUri returns false.
                    if (photos.size() > 0 && !TextUtils.equals(photos.get(0), getUri())) {
                        if (setNewUri(photos.get(0))) {
                            setSourceUser(userNameList.get(0), userIdList.get(0));
                            // The upload of the previous picture is cancelled before
                            // autoStartProcess starts processing the new one.
                            cancelUpload();
                            autoStartProcess();

                            // The change event is followed by a request to scroll back to this
                            // item.
                            EventBus.getDefault().post(new OnBaseItemChangeEvent(CloudImageItem.this));
                            EventBus.getDefault().post(new RequestScrollToPositionEvent(CloudImageItem.this));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shape of the extra JSON; fastjson uses the public field name userName as the key.
     */
    public static class ExtraData implements Serializable {
        public String userName;
    }

}
