package com.jalnelix.tuwen.article.edit.plugin;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.pcinput.model.WSProtocol;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

import java.util.List;

/**
 * One kind of article item in the editor (text, image, video, ...): its menu entry, the items and
 * holders it makes, and the editor screen's events it takes part in.
 */
public interface IArticleItemPlugin extends LifecycleObserver {

    /**
     * These run once the plugin is added as an observer of the editor screen's lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate();

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart();

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume();

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause();

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();

    void onActivityIntent(Intent intent);

    void onWsMessage(WSProtocol protocol);

    /**
     * True when this plugin took the result.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    SparseArray<MultiTypeAdapter.ViewHolderFactory> getHolders();

    /**
     * The menu entry was chosen, to add items after position.
     */
    void onItemsChanged(int position);

    void onPreviewPrepared(PreviewArticleRequest request, List<BaseItem> items);

    /**
     * Sort key of the menu entry; above 0 it is also shown as a count.
     */
    int getOrder();

    /**
     * createItem builds an item from article content, createDraftItem from a saved draft.
     */
    BaseItem createItem(GetArticleDetailResponse.Contents contents);

    BaseItem createDraftItem(DraftArticleItem item);

    String getTitle();

    Drawable getIcon();

    ArticlePluginType getPluginType();
}
