/*
 * Common state of an editable article item: a remote id, a user id and a JSON extra string, plus a
 * request id and a talk side. The three data fields travel both ways: convertToDraftArticleItem
 * and convertToArticleItem copy them out to save a draft or build a preview request, and
 * restoreFromDraftArticleItem and restoreFromDetailContent read them back. Activity results are
 * routed by packing the request id and a request type into one request code, and
 * processActivityResult accepts only codes whose id part matches. Subclasses supply the result
 * handling and may override progress, validation and the resource hooks.
 */
package com.jalnelix.tuwen.article.edit.item;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

import io.reactivex.Observable;

import java.io.Serializable;

public abstract class BaseItem implements MultiTypeAdapter.ItemType, Serializable {
    /**
     * Progress value meaning finished. The base getUploadProgress returns it, so items with
     * nothing to upload always report done.
     */
    protected static final float PROGRESS_COMPLETE = 1f;
    private String userId;
    private String extra;
    private Integer remoteId;
    //当前request id
    private int requestId;
    //当前文字对话的位置
    @TalkDirection
    private int talkDirection;

    /**
     * Called by processActivityResult only when the low 12 bits of the code match requestId;
     * requestType is the decoded high part.
     */
    protected abstract void onReceiveActivityResult(int requestType, int resultCode, Intent data);


    public BaseItem() {

    }

    public BaseItem(int requestId) {
        this.requestId = requestId;
    }

    public int getTxtContentLength() {
        return 0;
    }

    /**
     * Clears the data fields before the item takes new content, so remoteId no longer points at
     * the old server entry.
     */
    public void replaceResource() {
        userId = null;
        remoteId = null;
        extra = null;
    }

    public void releaseResource() {

    }

    /**
     * Each item can be offered every result: only the one whose requestId equals the low 12 bits
     * of the code handles it and returns true.
     */
    public boolean processActivityResult(int requestCode, int resultCode, Intent data) {
        int reqId = getIdFromResultCode(requestCode);
        boolean handled = false;
        if (reqId == requestId) {
            onReceiveActivityResult(getReqTypeFromResultCode(requestCode), resultCode, data);
            handled = true;
        }
        return handled;
    }

    /**
     * Request type goes in bits 12 and up, with the low 12 bits of requestId below. For type 3 and
     * id 5: 3 << 12 = 12288, OR 5 gives 12293, which decodes back to id 5 and type 3. Ids 5 and
     * 4101 give the same code.
     */
    public int createRequestCode(int requestType) {
        return (requestType << 12) | (requestId & 0x0FFF);
    }

    public int getIdFromResultCode(int activityResultCode) {
        return activityResultCode & 0x0FFF;
    }

    public int getReqTypeFromResultCode(int activityResultCode) {
        return activityResultCode >> 12;
    }

    public DraftArticleItem convertToDraftArticleItem() {
        DraftArticleItem draftArticleItem = new DraftArticleItem();
        // The view type from MultiTypeAdapter.ItemType is recorded as the local item type.
        draftArticleItem.setLocalItemType(getViewType());
        draftArticleItem.setRemoteId(getRemoteId());
        draftArticleItem.setExtra(getExtra());
        draftArticleItem.setUserId(getUserId());
        return draftArticleItem;
    }

    public boolean checkValid() {
        return true;
    }

    public PreviewArticleRequest.ArticleItem convertToArticleItem() {
        PreviewArticleRequest.ArticleItem articleItem = new PreviewArticleRequest.ArticleItem();
        articleItem.extra = getExtra();
        articleItem.remoteId = getRemoteId();
        articleItem.userId = getUserId();
        return articleItem;
    }

    public Observable<PreviewArticleRequest.ArticleItem> getUploadArticleItemObservable() {
        // fromCallable defers the conversion until subscription, so changes made before then are
        // included.
        return Observable.fromCallable(this::convertToArticleItem);
    }

    public void restoreFromDetailContent(GetArticleDetailResponse.Contents contents) {

        remoteId = contents.id;
        extra = contents.extra;
        // A missing sourceUser leaves userId null instead of failing.
        userId = contents.sourceUser == null ? null : contents.sourceUser.userId;
        // Must follow the assignment of extra, because it fills a missing remoteId from extra.
        checkRefIdInExtraData();
    }

    /**
     * Unlike restoreFromDetailContent, this does not fall back to ref_id in extra.
     */
    public void restoreFromDraftArticleItem(DraftArticleItem draftArticleItem) {
        remoteId = draftArticleItem.getRemoteId();
        extra = draftArticleItem.getExtra();
        userId = draftArticleItem.getUserId();
    }

    public float getUploadProgress() {
        return PROGRESS_COMPLETE;
    }

    public String getUploadDesc() {
        return "正在上传";
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public Integer getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Integer remoteId) {
        this.remoteId = remoteId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Keys in newExtra override those in oldExtra: old {"a":1,"b":2} with new {"b":3} gives
     * {"a":1,"b":3}. An empty oldExtra returns newExtra as is, and an empty newExtra returns
     * oldExtra. Non-empty inputs must parse as JSON objects.
     */
    @Deprecated
    protected String mergeExtra(String oldExtra, String newExtra) {
        if (!TextUtils.isEmpty(oldExtra)) {
            if (TextUtils.isEmpty(newExtra)) {
                newExtra = oldExtra;
            } else {
                JSONObject oldExtraJson = JSONObject.parseObject(oldExtra);
                JSONObject newExtraJson = JSONObject.parseObject(newExtra);
                for (String key : newExtraJson.keySet()) {
                    oldExtraJson.put(key, newExtraJson.get(key));
                }
                newExtra = oldExtraJson.toJSONString();
            }
        }
        return newExtra;
    }

    /**
     * Same merge with the new side already parsed. A null new side keeps oldExtra; a null new side
     * with an empty oldExtra gives null.
     */
    protected String mergeExtra(String oldExtra, JSONObject newExtraJson) {
        if (TextUtils.isEmpty(oldExtra)) {
            return newExtraJson == null ? null : newExtraJson.toJSONString();
        } else if (newExtraJson == null) {
            return oldExtra;
        }
        JSONObject oldExtraJson = JSONObject.parseObject(oldExtra);
        for (String key : newExtraJson.keySet()) {
            oldExtraJson.put(key, newExtraJson.get(key));
        }
        return oldExtraJson.toJSONString();
    }


    @TalkDirection
    public int getTalkDirection() {
        return talkDirection;
    }


    public void setTalkDirection(@TalkDirection int talkDirection) {
        this.talkDirection = talkDirection;
    }

    /**
     * Acts only when remoteId is unset and extra is non-empty: extra must be a JSON object, and
     * remoteId stays null if it has no ref_id.
     */
    protected void checkRefIdInExtraData() {
        if (!TextUtils.isEmpty(extra) && remoteId == null) {
            JSONObject extraJson = JSON.parseObject(extra);
            remoteId = extraJson.getInteger("ref_id");
        }
    }
}
