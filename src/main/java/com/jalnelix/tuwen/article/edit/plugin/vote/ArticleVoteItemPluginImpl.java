/*
 * Editor plugin that adds and edits vote blocks in an article. A new vote opens the editor through
 * openVoteEditor(null) with the plugin's own request code. The result returns through
 * onActivityResult, which posts a RequestAddBaseItemEvent at the remembered position. An edit
 * starts from a VoteEditEvent posted by VoteViewHolder and uses the item's own request code, so
 * that result reaches VoteItem instead. onCreate must run before events reach onChangeVoteEvent,
 * and onDestroy detaches the plugin from the EventBus.
 */
package com.jalnelix.tuwen.article.edit.plugin.vote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.data.RequestConstCode;
import com.jalnelix.tuwen.article.edit.model.event.RequestAddBaseItemEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestScrollToPositionEvent;
import com.jalnelix.tuwen.article.edit.model.event.ShowToastEvent;
import com.jalnelix.tuwen.article.edit.plugin.ArticlePluginType;
import com.jalnelix.tuwen.article.edit.widget.BaseArticlePlugin;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.vote.VoteActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArticleVoteItemPluginImpl extends BaseArticlePlugin {
    /**
     * Obtained once when the class loads, so every instance shares the one code that
     * onActivityResult matches against.
     */
    public static final int voteRequestCode = RequestConstCode.obtainRequestCode();
    private EditActivity editActivity;

    // 添加的位置
    private int targetPosition = -1;

    public ArticleVoteItemPluginImpl(EditActivity editActivity) {
        this.editActivity = editActivity;
        // View type 7 matches VoteItem.getViewType, which ties this holder factory to vote items.
        registerHolder(7, new VoteViewHolder.VoteViewHolderFactory());
        registerItemType(7);
    }

    @Subscribe
    public void onChangeVoteEvent(VoteEditEvent voteEditEvent) {
        // A non-empty voteId marks a published vote. Only a toast is shown and the editor stays
        // closed.
        if (!TextUtils.isEmpty(voteEditEvent.voteItem.getVoteId())) {
            EventBus.getDefault().post(new ShowToastEvent("已发布的投票无法再次编辑"));
        } else {
            openVoteEditor(voteEditEvent.voteItem);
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
        return this.editActivity.getResources().getDrawable(R.drawable.ic_edit_menu_vote);
    }

    @Override
    public String getTitle() {
        return "投票";
    }

    @Override
    public ArticlePluginType getPluginType() {
        return ArticlePluginType.VOTE;
    }

    @NonNull
    @Override
    protected BaseItem buildItem(GetArticleDetailResponse.Contents content) {
        VoteItem voteItem = new VoteItem();
        voteItem.restoreFromDetailContent(content);
        return voteItem;
    }

    @NonNull
    @Override
    protected BaseItem buildDraftItem(DraftArticleItem draft) {
        VoteItem voteItem = new VoteItem();
        voteItem.restoreFromDraftArticleItem(draft);
        return voteItem;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves other request codes to other handlers. Any result with this code
        // counts as handled, even when cancelled or without data.
        if (requestCode != voteRequestCode) {
            return false;
        }

        if (resultCode == Activity.RESULT_OK && data != null) {
            VoteDO voteDO = (VoteDO) data.getSerializableExtra("vote_info");
            VoteItem voteItem = new VoteItem();
            voteItem.setVoteDO(voteDO);
            RequestAddBaseItemEvent addBaseItemEvent = new RequestAddBaseItemEvent(targetPosition);
            addBaseItemEvent.baseItemList.add(voteItem);
            EventBus.getDefault().post(addBaseItemEvent);
            // The scroll request is posted after the add request, so it targets the position the
            // new vote was added at.
            if (targetPosition != -1) {
                EventBus.getDefault().post(new RequestScrollToPositionEvent(targetPosition));
            }
        }
        return true;
    }

    @Override
    public void onItemsChanged(int itemsSize) {
        // Stores the current item count as the insert position; with 5 items, the add event later
        // carries position 5.
        this.targetPosition = itemsSize;
        openVoteEditor(null);
    }

    private void openVoteEditor(VoteItem voteItem) {
        Intent voteEditIntent = new Intent(editActivity, VoteActivity.class);
        // The editor receives existing vote data only when an item is being edited.
        if (voteItem != null) {
            voteEditIntent.putExtra("vote_info", voteItem.getVoteDO());
            // 1 与VoteItem中处理编辑结果的请求码一致
            editActivity.startActivityForResult(voteEditIntent, voteItem.createRequestCode(1));
        } else {
            editActivity.startActivityForResult(voteEditIntent, voteRequestCode);
        }
    }
}
