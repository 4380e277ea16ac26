/*
 * Adds music blocks to the article editor and coordinates their playback. onItemsChanged remembers
 * the insert position and opens the music search. onActivityResult turns the chosen MusicDO into a
 * MusicItem and posts it for insertion. While the plugin is between onCreate and onDestroy, it
 * listens on EventBus for edit, play-click, removal and play-state events from MusicViewHolder and
 * the player. It keeps one playingItem, so only one row shows as playing, and it posts
 * RequestPlayOrStopMusicEvent and OnBaseItemChangeEvent to drive the player and redraw rows.
 */
package com.jalnelix.tuwen.article.edit.plugin.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.jalnelix.musicplayerlib.PlayerManager;
import com.jalnelix.musicplayerlib.search.MusicDO;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.config.FeatureConfig;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.data.RequestConstCode;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemRemoveEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnMusicPlayStateChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestAddBaseItemEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestPlayOrStopMusicEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestScrollToPositionEvent;
import com.jalnelix.tuwen.article.edit.plugin.ArticlePluginType;
import com.jalnelix.tuwen.article.edit.widget.BaseArticlePlugin;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.utils.ObjectUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleMusicItemPluginImpl extends BaseArticlePlugin {

    /**
     * Used for adding a new music item. Replacing the song in an existing item uses a per-item
     * code instead; see onChangeMusicEvent.
     */
    public static final int musicRequestCode = RequestConstCode.obtainRequestCode();

    private Activity activity;
    /**
     * The item whose row currently shows the stop icon, or null when nothing is playing.
     */
    private MusicItem playingItem = null;
    /**
     * -1 means no position is known: the item is still posted for insertion, but no scroll request
     * follows.
     */
    private int insertPosition = -1;

    public ArticleMusicItemPluginImpl(Activity activity) {
        this.activity = activity;
        // The view type 4 matches MusicItem.getViewType, so rows for music items are built by
        // MusicViewHolder.
        registerHolder(4, new MusicViewHolder.MusicViewHolderFactory());
        registerItemType(4);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Subscriptions live only between onCreate and onDestroy; events posted outside that
        // window are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMusicEvent(MusicEditEvent event) {
        if (FeatureConfig.isFuncMusic()) {
            PlayerManager.getInstance().openSearch(activity, event.item.createRequestCode(1));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayBtnClickEvent(MusicPlayClickEvent event) {
        if (event.item != null) {
            if (event.item.isPlayed()) {
                if (playingItem != null
                        && playingItem != event.item) {
                    playingItem.setPlayed(false);
                    EventBus.getDefault().post(new OnBaseItemChangeEvent(playingItem));
                }
                playingItem = event.item;
            } else {
                playingItem = null;
            }
            EventBus.getDefault().post(new RequestPlayOrStopMusicEvent(event.item.getMusicUrl(), event.item.isPlayed()));

        }
    }

    @Subscribe
    public void onRemoveBaseItemEvent(OnBaseItemRemoveEvent event) {
        if (event.baseItem instanceof MusicItem) {
            MusicItem item = (MusicItem) event.baseItem;
            if (item.isPlayed()) {
                EventBus.getDefault().post(new RequestPlayOrStopMusicEvent(item.getMusicUrl(), false));
            }
        }

    }

    /**
     * music play state change listener,if changed then reset the play status on changes
     *
     * @see OnBaseItemChangeEvent
     */
    @Subscribe
    public void onMusicPlayStateChangeEvent(OnMusicPlayStateChangeEvent event) {
        if (playingItem != null
                && ObjectUtils.equalsSafe(playingItem.getMusicUrl(), event.musicUrl)
                && !event.isPlaying) {
            playingItem.setPlayed(false);
            EventBus.getDefault().post(new OnBaseItemChangeEvent(playingItem));
        }
    }

    @Override
    public Drawable getIcon() {
        return activity.getResources().getDrawable(R.drawable.ic_edit_menu_music);
    }

    @Override
    public String getTitle() {
        return "音乐";
    }

    @Override
    public ArticlePluginType getPluginType() {
        return ArticlePluginType.MUSIC;
    }

    @Override
    public void onItemsChanged(int insertPosition) {
        this.insertPosition = insertPosition;
        PlayerManager.getInstance().openSearch(activity, musicRequestCode);
    }

    @NonNull
    @Override
    protected BaseItem buildItem(GetArticleDetailResponse.Contents contents) {
        MusicItem textItem = new MusicItem();
        textItem.restoreFromDetailContent(contents);
        return textItem;
    }

    @NonNull
    @Override
    protected BaseItem buildDraftItem(DraftArticleItem draftArticleItem) {
        MusicItem textItem = new MusicItem();
        textItem.restoreFromDraftArticleItem(draftArticleItem);
        return textItem;
    }

    @Override
    public boolean onActivityResult(int requestCodeIn, int resultCode, Intent data) {
        if (requestCodeIn != musicRequestCode) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            MusicDO musicDO = (MusicDO) data.getSerializableExtra("MusicDo");
            MusicItem musicItem = new MusicItem();
            musicItem.setMusicDO(musicDO);
            RequestAddBaseItemEvent event = new RequestAddBaseItemEvent(insertPosition);
            event.baseItemList.add(musicItem);
            EventBus.getDefault().post(event);
            if (insertPosition != -1) {
                EventBus.getDefault().post(new RequestScrollToPositionEvent(insertPosition));
            }
        }
        return true;
    }
}
