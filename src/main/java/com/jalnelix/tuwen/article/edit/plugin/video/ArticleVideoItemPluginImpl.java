/*
 * Plugs video blocks into the article editor. It registers the type 9 holder, rebuilds video items
 * from server detail or drafts, and opens the video picker when a video is inserted or replaced. A
 * picker result comes back through onActivityResult, which resolves the Uri to an mp4 path and
 * asks the editor over EventBus to insert a VideoItem at the remembered position. EventBus
 * delivery is registered in onCreate and ends in onDestroy; while registered, the plugin reacts to
 * focus changes of a video's caption field and to change-video requests. Before a preview it may
 * take a video's cover as the article cover.
 */
package com.jalnelix.tuwen.article.edit.plugin.video;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.config.FeatureConfig;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.helper.richtext.RichTextHolder;
import com.jalnelix.tuwen.article.edit.helper.richtext.TextMenuHelper;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.data.RequestConstCode;
import com.jalnelix.tuwen.article.edit.model.event.OnEditTextFocusChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestAddBaseItemEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestScrollToPositionEvent;
import com.jalnelix.tuwen.article.edit.model.event.ShowToastEvent;
import com.jalnelix.tuwen.article.edit.plugin.ArticlePluginType;
import com.jalnelix.tuwen.article.edit.plugin.cloudimg.CloudImageItem;
import com.jalnelix.tuwen.article.edit.plugin.img.ImageItem;
import com.jalnelix.tuwen.article.edit.widget.BaseArticlePlugin;
import com.jalnelix.tuwen.article.edit.widget.EditAnalytics;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.router.PageRouter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArticleVideoItemPluginImpl extends BaseArticlePlugin {

    /**
     * Obtained once when the class loads; onActivityResult claims only results carrying this code.
     */
    public static final int REQUEST_CODE = RequestConstCode.obtainRequestCode();

    private TextMenuHelper textMenuHelper;
    /**
     * -1 means no insert position; onItemsChanged sets it before opening the picker, and
     * onActivityResult reads it when the result arrives.
     */
    private int selectedPosition = -1;
    private EditActivity activity;

    public ArticleVideoItemPluginImpl(EditActivity activity) {
        this.activity = activity;
        this.textMenuHelper = activity.getTextMenuHelper();
        // 9 is both the holder type and the item type for videos, and is the itemType checked in
        // onEditTextFocusChangeEvent.
        registerHolder(9, new VideoViewHolder.ViewHolderFactory());
        registerItemType(9);
    }


    @Subscribe
    public void onChangeVideoEvent(EditVideoEvent event) {
        // Replacing a video works only behind the new-video feature switch, and it uses a request
        // code built by the item itself rather than REQUEST_CODE.
        if (event.item == null || !FeatureConfig.isNewVideoMap()) {
            return;
        }
        VideoItem item = event.item;
        EditAnalytics.report("edit_video_change");
        PageRouter.openVideoPicker(activity, item.createRequestCode(2));
    }

    @Subscribe
    public void onEditTextFocusChangeEvent(OnEditTextFocusChangeEvent event) {
        if (event.itemType != 9) {
            return;
        }
        if (event.hasFocus) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) event.viewHolder;
            if (videoViewHolder.getData() != null) {
                VideoItem videoItem = (VideoItem) videoViewHolder.getData();
                // Items without a remote id report their local request id negated, e.g. request id
                // 5 is reported as "-5".
                String videoId = videoItem.getRemoteId() == null ?
                        String.valueOf(-videoItem.getRequestId()) : String.valueOf(videoItem.getRemoteId());
                EditAnalytics.report("edit_video_desc", videoId);
            }
            textMenuHelper.showMenu();
            textMenuHelper.attachHolder(videoViewHolder);
        } else {
            // On focus loss the holder is detached from the shared text menu.
            textMenuHelper.detachHolder((RichTextHolder) event.viewHolder);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Drawable getIcon() {
        return activity.getResources().getDrawable(R.drawable.ic_edit_menu_video);
    }

    @Override
    public String getTitle() {
        return "视频";
    }

    @Override
    public void onItemsChanged(int position) {
        // Remembers where the new video should go; the picker's answer is handled in
        // onActivityResult.
        selectedPosition = position;
        PageRouter.openVideoPicker(activity, REQUEST_CODE);
    }

    @NonNull
    @Override
    protected BaseItem buildItem(GetArticleDetailResponse.Contents content) {
        VideoItem videoItem = new VideoItem(activity);
        videoItem.restoreFromDetailContent(content);
        // Restored items start processing immediately, with the same false argument used for
        // freshly picked videos.
        videoItem.startProcess(false);
        return videoItem;
    }

    @NonNull
    @Override
    protected BaseItem buildDraftItem(DraftArticleItem item) {
        VideoItem videoItem = new VideoItem(activity);
        videoItem.restoreFromDraftArticleItem(item);
        videoItem.startProcess(false);
        return videoItem;
    }

    @Override
    public void onPreviewPrepared(PreviewArticleRequest request, List<BaseItem> items) {
        super.onPreviewPrepared(request, items);
        // Walks the items in order. Reaching an exact ImageItem or CloudImageItem (not a subclass)
        // while a cover URL is already set stops the search and keeps that cover. Otherwise the
        // first VideoItem with an http(s) cover replaces it, e.g. [video with remote cover, image]
        // overrides an existing cover because the video comes first. Videos with a local cover are
        // skipped.
        for (BaseItem item : items) {
            if ((ImageItem.class.equals(item.getClass()) && !TextUtils.isEmpty(request.coverImgUrl))
                    || (CloudImageItem.class.equals(item.getClass()) && !TextUtils.isEmpty(request.coverImgUrl))) {
                break;
            } else if (item instanceof VideoItem) {
                VideoItem vitem = (VideoItem) item;
                if (URLUtil.isNetworkUrl(vitem.getCoverUri())) {
                    request.coverImgUrl = vitem.getCoverUri();
                    break;
                }
            }
        }
    }

    @Override
    public ArticlePluginType getPluginType() {
        return ArticlePluginType.VIDEO;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The return value tells whether this plugin owns the request code; it is true even when
        // the pick was cancelled or returned no data.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String path = getVideoPath(activity, data);
                if (path != null) {
                    VideoItem videoItem = new VideoItem(activity);
                    videoItem.setNewUri(path);
                    videoItem.startProcess(false);
                    // The insert event carries selectedPosition even when it is -1; scrolling is
                    // requested only for a real position.
                    RequestAddBaseItemEvent itemsEvent = new RequestAddBaseItemEvent(selectedPosition);
                    itemsEvent.baseItemList.add(videoItem);
                    EventBus.getDefault().post(itemsEvent);
                    if (selectedPosition != -1) {
                        EventBus.getDefault().post(new RequestScrollToPositionEvent(selectedPosition));
                    }
                } else {
                    // A null path covers both non-mp4 files and Uris whose path could not be
                    // resolved.
                    EventBus.getDefault().post(new ShowToastEvent("请选择MP4格式的视频!"));
                }
            }
            return true;
        }
        return false;
    }

    public static String getVideoPath(Activity activity, Intent data) {
        Uri uri = data.getData();
        String url = null;
        if (uri != null) {
            if (uri.getScheme().equals("content")) {
                String [] proj = {"_data"};
                Cursor actualimagecursor = activity.managedQuery(uri,proj,null,null,null);
                // A null cursor or a missing column leaves url null, which then makes the method
                // return null.
                int actualimage_column_index = actualimagecursor == null ? -1 : actualimagecursor.getColumnIndex("_data");
                if (actualimage_column_index != -1 && actualimagecursor.moveToFirst()) {
                    url = actualimagecursor.getString(actualimage_column_index);
                }
                if (!TextUtils.isEmpty(url) && url.endsWith(".mp4")) {
                    if (!URLUtil.isFileUrl(url)) {
                        url = "file://" + url;
                    }
                    return url;
                } else {
                    return null;
                }
            }
            else if (uri.toString().endsWith(".mp4")) {
                url = uri.toString();
                return url;
            }
        }
        return null;
    }

}
