/*
 * Adds divider items to the article editor and lets the user change the style of an existing
 * divider. The constructor registers view type 6 with DividerViewHolder's factory, the same number
 * DividerItem.getViewType returns. Adding starts in onItemsChanged, which records the insert
 * position and opens DividerChooseDialog with an empty type. Editing starts from a
 * DividerItemHolder event, posted when a divider row's edit button is tapped, which records that
 * item and opens the dialog with its current type. When a style is tapped, the dialog's adapter
 * posts a KeyValuePair, and onDividerChangedEvent either updates the recorded item or requests a
 * new item at the recorded position. The EventBus subscriptions last from onCreate to onDestroy.
 */
package com.jalnelix.tuwen.article.edit.plugin.divider;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestAddBaseItemEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestScrollToPositionEvent;
import com.jalnelix.tuwen.article.edit.plugin.ArticlePluginType;
import com.jalnelix.tuwen.article.edit.widget.BaseArticlePlugin;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 分隔线插入到编辑器
 */
public class ArticleDividerItemPluginImpl extends BaseArticlePlugin {

    private EditActivity editActivity;
    /**
     * The divider being edited; null means the next chosen style creates a new divider.
     */
    private DividerItem dividerItem;
    /**
     * 当前要插入的位置，由弹窗选择之后使用
     */
    private int pendingPosition;

    public ArticleDividerItemPluginImpl(EditActivity editActivity) {
        this.editActivity = editActivity;
        // Both registrations use the same 6 that DividerItem.getViewType and convertToArticleItem
        // use.
        registerHolder(6, new DividerViewHolder.DividerViewHolderFactory());
        registerItemType(6);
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

    /**
     * 由分割线holder点击时触发
     */
    @Subscribe
    public void onChangeDividerEvent(DividerItemHolder holder) {
        // Recording the item before the dialog opens makes the later KeyValuePair update this item
        // instead of adding one.
        this.dividerItem = holder.item;
        showDialog(holder.item.getDividerType());
    }

    @Override
    public void onItemsChanged(int pendingPosition) {
        this.pendingPosition = pendingPosition;
        // Clearing dividerItem sends the next KeyValuePair down the new-item branch.
        this.dividerItem = null;
        showDialog("");
    }

    @Subscribe
    public void onDividerChangedEvent(KeyValuePair keyValuePair) {
        //由已有分割线修改而来
        if (dividerItem != null) {
            // Items are compared by image, not by type: picking the style already in use changes
            // nothing and posts nothing.
            if (!TextUtils.equals(dividerItem.getDividerImg(), keyValuePair.value)) {
                dividerItem.setDividerType(keyValuePair.key);
                dividerItem.setDividerImg(keyValuePair.value);
                EventBus.getDefault().post(new OnBaseItemChangeEvent(dividerItem));
            }
        } else {
            //新增分割线
            DividerItem newItem = new DividerItem();
            newItem.setDividerType(keyValuePair.key);
            newItem.setDividerImg(keyValuePair.value);

            // Example: with pendingPosition 3, the new item is requested at 3 and then a scroll to
            // 3 is requested; with -1, the add is still posted but no scroll is requested.
            RequestAddBaseItemEvent event = new RequestAddBaseItemEvent(pendingPosition);
            event.baseItemList.add(newItem);
            EventBus.getDefault().post(event);
            //滚动到添加的分割线位置
            if (pendingPosition != -1) {
                EventBus.getDefault().post(new RequestScrollToPositionEvent(pendingPosition));
            }
        }
        // State is reset after either branch, so a later KeyValuePair with no new onItemsChanged
        // or onChangeDividerEvent call would add a divider at position 0.
        pendingPosition = 0;
        dividerItem = null;
    }

    @Override
    public Drawable getIcon() {
        return editActivity.getResources().getDrawable(R.drawable.ic_edit_menu_divider);
    }

    @Override
    public String getTitle() {
        return "分割线";
    }

    @Override
    public ArticlePluginType getPluginType() {
        return ArticlePluginType.DIVIDER;
    }

    @NonNull
    @Override
    protected BaseItem buildItem(GetArticleDetailResponse.Contents content) {
        DividerItem item = new DividerItem();
        item.restoreFromDetailContent(content);
        return item;
    }

    @NonNull
    @Override
    protected BaseItem buildDraftItem(DraftArticleItem draftItem) {
        DividerItem item = new DividerItem();
        item.restoreFromDraftArticleItem(draftItem);
        return item;
    }

    /**
     * Each call opens a new dialog, tagged "divider", in a new transaction; the dialog loads the
     * style list for the given type itself.
     */
    private void showDialog(String dividerType) {
        FragmentTransaction fragmentTransaction = editActivity.getSupportFragmentManager().beginTransaction();
        DividerChooseDialog dialog = DividerChooseDialog.newInstance(dividerType);
        dialog.show(fragmentTransaction, "divider");
    }

}
