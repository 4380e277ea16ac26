/*
 * Gives IArticleItemPlugin empty lifecycle and event hooks, so subclasses override only what they
 * need. Subclasses register holder factories by view type and the content types they handle. Item
 * creation is gated on those registrations: createItem builds only for registered content types,
 * and createDraftItem builds only for local item types that have a registered holder.
 */
package com.jalnelix.tuwen.article.edit.widget;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.plugin.IArticleItemPlugin;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.pcinput.model.WSProtocol;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 基础的文章item插件
 * <p>
 * 可以实现该类进行扩展
 */
public abstract class BaseArticlePlugin implements IArticleItemPlugin {
    /**
     * Holder factories keyed by view type. getHolders returns this same array, not a copy.
     */
    private SparseArray<MultiTypeAdapter.ViewHolderFactory> holders   = new SparseArray<>();
    /**
     * Content types that createItem accepts.
     */
    private Set<Integer>                                    itemTypes = new HashSet<>();

    @Override
    public void onCreate() {

    }

    @Override
    public void onActivityIntent(Intent intent) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onWsMessage(WSProtocol protocol) {

    }

    @Override
    public boolean onActivityResult(int resultCode, int requestCode, Intent data) {
        return false;
    }

    @Override
    public SparseArray<MultiTypeAdapter.ViewHolderFactory> getHolders() {
        return holders;
    }

    @Override
    public void onItemsChanged(int task) {
    }


    @Override
    public void onPreviewPrepared(final PreviewArticleRequest request, final List<BaseItem> items) {

    }

    @Override
    public int getOrder() {
        // Every plugin gets the same order 0 unless it overrides this.
        return 0;
    }

    @Nullable
    @Override
    public BaseItem createItem(GetArticleDetailResponse.Contents contents) {
        // An unregistered type returns null without calling buildItem.
        return itemTypes.contains(contents.type) ? buildItem(contents) : null;
    }

    @Nullable
    @Override
    public BaseItem createDraftItem(final DraftArticleItem item) {
        // Drafts are gated on the holders map, not itemTypes, so registerItemType alone does not
        // enable draft items.
        return holders.get(item.getLocalItemType()) != null ? buildDraftItem(item) : null;
    }

    /**
     * Registering the same type again replaces the earlier factory.
     */
    protected void registerHolder(int type, MultiTypeAdapter.ViewHolderFactory factory) {
        this.holders.put(type, factory);
    }

    protected void registerItemType(int type) {
        this.itemTypes.add(type);
    }

    /**
     * Must not return null; returning null is done only through the gate in createItem.
     */
    @NonNull
    protected abstract BaseItem buildItem(final GetArticleDetailResponse.Contents contents);

    @NonNull
    protected abstract BaseItem buildDraftItem(final DraftArticleItem draftItem);

}
