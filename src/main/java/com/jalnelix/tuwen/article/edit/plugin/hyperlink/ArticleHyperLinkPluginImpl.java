/*
 * Editor plugin for hyperlink blocks. It registers view holder factories for five link item kinds
 * and rebuilds items from article detail, local drafts or the link editor's result intent. Adding
 * a link takes two steps: onItemsChanged saves the target position and opens the link editor, then
 * onActivityResult turns the returned intent into an item and posts add and scroll events. All
 * talk with the editor goes over the EventBus, which the plugin joins in onCreate and leaves in
 * onDestroy. playingAudio tracks at most one linked audio block as the one playing.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.data.RequestConstCode;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemRemoveEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnMusicPlayStateChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestAddBaseItemEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestChangeBaseItemEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestPlayOrStopMusicEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestScrollToPositionEvent;
import com.jalnelix.tuwen.article.edit.plugin.ArticlePluginType;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.article.LinkedArticleItem;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.article.LinkedArticleViewHolder;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.audio.AudioItemPosition;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.audio.LinkedAudioItem;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.audio.LinkedAudioViewHolder;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.model.event.RequestReplaceLinkTypeEvent;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.product.LinkProductItem;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.product.LinkedProductViewHolder;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.text.LinkTextItem;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.text.LinkedTextViewHolder;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.video.LinkedVideoItem;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.video.LinkedVideoViewHolder;
import com.jalnelix.tuwen.article.edit.widget.BaseArticlePlugin;
import com.jalnelix.tuwen.article.edit.widget.EditAnalytics;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.hyperlink.service.RespResolveLink;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.utils.ObjectUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArticleHyperLinkPluginImpl extends BaseArticlePlugin {
    /**
     * Obtained once per class load and shared by all instances; onActivityResult uses it to pick
     * out results from the link editor it opened.
     */
    public static final int linkRequestCode = RequestConstCode.obtainRequestCode();
    /**
     * Linked audio block treated as playing, or null. Keeping it lets a new play request first
     * reset the old block's played flag and redraw it.
     */
    private LinkedAudioItem playingAudio;
    /**
     * Set by onItemsChanged and read in onActivityResult. With -1 the add event is still posted,
     * but no scroll request follows.
     */
    private int insertPosition = -1;
    private EditActivity editActivity;

    public ArticleHyperLinkPluginImpl(EditActivity editActivity) {
        this.editActivity = editActivity;
        // Each factory is keyed by the same number buildDraftItem switches on: 8 text, 10 article,
        // 2000 product, 2001 video, 2002 audio.
        registerHolder(2002, new LinkedAudioViewHolder.LinkedAudioViewHolderFactory());
        registerHolder(2001, new LinkedVideoViewHolder.LinkedVideoViewHolderFactory());
        registerHolder(8, new LinkedTextViewHolder.LinkedTextViewHolderFactory());
        registerHolder(2000, new LinkedProductViewHolder.ProductViewHolderFactory());
        registerHolder(10, new LinkedArticleViewHolder.LinkedArticleViewHolderFactory());
        // Of the five kinds, only 8 (text link) is passed to registerItemType.
        registerItemType(8);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is what lets the @Subscribe methods below receive events. The matching
        // unregister in onDestroy makes the bus drop its reference to this plugin.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles a play or stop request for a linked audio block. Items without audio info are
     * ignored. Otherwise the item's played flag decides: if set, a play request (second argument
     * true) is posted; if cleared, a stop request (false) is posted.
     */
    @Subscribe
    public void onRequestLinkedAudioPlayEvent(AudioItemPosition position) {
        RespResolveLink.HyperLinkAudioInfo audioInfo;
        LinkedAudioItem item = position.item;
        if (item != null) {
            audioInfo = item.getAudioInfo();
            if (audioInfo != null) {
                if (item.isPlayed()) {
                    if (this.playingAudio == null || this.playingAudio == item) {
                        EventBus.getDefault().post(new RequestPlayOrStopMusicEvent(audioInfo.audioUrl, true));
                    } else {
                        this.playingAudio.setPlayed(false);
                        EventBus.getDefault().post(new OnBaseItemChangeEvent(this.playingAudio));
                        this.playingAudio = null;
                        EventBus.getDefault().post(new RequestPlayOrStopMusicEvent(audioInfo.audioUrl, true));
                    }
                    // Reached from both branches, so a repeat request for the same item keeps it
                    // tracked.
                    this.playingAudio = item;
                    return;
                }
                EventBus.getDefault().post(new RequestPlayOrStopMusicEvent(audioInfo.audioUrl, false));
            }
        }
    }

    /**
     * Keeps the tracked block in step with the player. When the player reports the tracked clip's
     * URL as not playing, the block's flag is cleared and a change event redraws it. Events for
     * other URLs, or ones saying playback started, change nothing.
     */
    @Subscribe
    public void onMusicPlayStateChangeEvent(OnMusicPlayStateChangeEvent event) {
        if (this.playingAudio != null && this.playingAudio.getAudioInfo() != null && ObjectUtils.equalsSafe(this.playingAudio.getAudioInfo().audioUrl, event.musicUrl) && !event.isPlaying) {
            this.playingAudio.setPlayed(false);
            EventBus.getDefault().post(new OnBaseItemChangeEvent(this.playingAudio));
        }
    }

    /**
     * Result code RESULT_OK is the success code; other results leave the item unchanged.
     */
    @Subscribe
    public void onRequestReplaceLinkTypeEvent(RequestReplaceLinkTypeEvent event) {
        if (event.resultCode == Activity.RESULT_OK) {
            BaseItem newItem = createItemFromIntent(event.data);
            // This check runs before the null test, so the tracked audio is stopped even when the
            // returned intent yields no replacement.
            if (event.currentItem == this.playingAudio) {
                stopPlayingAudio();
            }
            // An unknown or missing link type gives null, and then nothing is posted and the block
            // stays as it was.
            if (newItem != null) {
                EventBus.getDefault().post(new RequestChangeBaseItemEvent(event.currentItem, newItem));
            }
        }
    }

    /**
     * When a removed block is a linked audio item flagged as played and has audio info, a stop
     * request is posted for its URL. Other item kinds are ignored.
     */
    @Subscribe
    public void onRemoveBaseItemEvent(OnBaseItemRemoveEvent event) {
        if (event.baseItem instanceof LinkedAudioItem) {
            LinkedAudioItem item = (LinkedAudioItem) event.baseItem;
            if (item.isPlayed() && item.getAudioInfo() != null) {
                EventBus.getDefault().post(new RequestPlayOrStopMusicEvent(item.getAudioInfo().audioUrl, false));
            }
        }
    }

    @Override
    public Drawable getIcon() {
        return this.editActivity.getResources().getDrawable(R.drawable.ic_edit_menu_hyperlink);
    }

    @Override
    public String getTitle() {
        return "超链接";
    }

    @Override
    public ArticlePluginType getPluginType() {
        return ArticlePluginType.HYPERLINK;
    }

    /**
     * Rebuilds a block from published article content using superLinkInfo.linkType: 0 text, 1
     * product, 2 video, 3 audio, 4 article. This is the same numbering createItemFromIntent uses,
     * not the local view types. Each item fills its own fields from the content.
     */
    @Override
    @NonNull
    protected BaseItem buildItem(GetArticleDetailResponse.Contents contents) {
        BaseItem baseItem = null;
        if (contents.superLinkInfo != null) {
            switch (contents.superLinkInfo.linkType) {
                case 0: {
                    LinkTextItem textItem = new LinkTextItem();
                    baseItem = textItem;
                    textItem.restoreFromDetailContent(contents);
                    break;
                }
                case 1: {
                    LinkProductItem productItem = new LinkProductItem();
                    baseItem = productItem;
                    productItem.restoreFromDetailContent(contents);
                    break;
                }
                case 2: {
                    LinkedVideoItem videoItem = new LinkedVideoItem();
                    baseItem = videoItem;
                    videoItem.restoreFromDetailContent(contents);
                    break;
                }
                case 3: {
                    LinkedAudioItem audioItem = new LinkedAudioItem();
                    baseItem = audioItem;
                    audioItem.restoreFromDetailContent(contents);
                    break;
                }
                case 4: {
                    LinkedArticleItem articleItem = new LinkedArticleItem();
                    baseItem = articleItem;
                    articleItem.restoreFromDetailContent(contents);
                    break;
                }
                default:
                    break;
            }
        }
        return baseItem;
    }

    /**
     * Restores a block from a local draft, switching on the local item type rather than the link
     * type. These are the view type numbers registered in the constructor.
     */
    @Override
    @NonNull
    protected BaseItem buildDraftItem(DraftArticleItem draftArticleItem) {
        BaseItem baseItem;
        switch (draftArticleItem.getLocalItemType()) {
            case 8: {
                LinkTextItem textItem = new LinkTextItem();
                baseItem = textItem;
                textItem.restoreFromDraftArticleItem(draftArticleItem);
                break;
            }
            case 10: {
                LinkedArticleItem articleItem = new LinkedArticleItem();
                baseItem = articleItem;
                articleItem.restoreFromDraftArticleItem(draftArticleItem);
                break;
            }
            case 2000: {
                LinkProductItem productItem = new LinkProductItem();
                baseItem = productItem;
                productItem.restoreFromDraftArticleItem(draftArticleItem);
                break;
            }
            case 2001: {
                LinkedVideoItem videoItem = new LinkedVideoItem();
                baseItem = videoItem;
                videoItem.restoreFromDraftArticleItem(draftArticleItem);
                break;
            }
            case 2002: {
                LinkedAudioItem audioItem = new LinkedAudioItem();
                baseItem = audioItem;
                audioItem.restoreFromDraftArticleItem(draftArticleItem);
                break;
            }
            default:
                baseItem = null;
                break;
        }
        return baseItem;
    }

    /**
     * Starts an insertion by opening the link editor with linkRequestCode, so that its result
     * comes back to onActivityResult.
     */
    @Override
    public void onItemsChanged(int position) {
        EditAnalytics.report(new String[]{"edit_to_hyper_link"});
        // Saved because the result arrives later; a second call before the result returns
        // overwrites it.
        this.insertPosition = position;
        PageRouter.openHyperlinkEdit(this.editActivity, -1, null, null, null, null, linkRequestCode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes. Every result with this plugin's code returns
        // true, whether or not an item is added.
        if (requestCode != linkRequestCode) {
            return false;
        }
        // Proceeds only when resultCode is RESULT_OK and data is non-null.
        if (!(resultCode != Activity.RESULT_OK || data == null)) {
            BaseItem item = createItemFromIntent(data);
            if (item != null) {
                // The add event carries a one-item list at the saved position. Example: after
                // onItemsChanged(3), the block is requested at 3 and a scroll to 3 follows. With
                // -1, only the add is posted.
                RequestAddBaseItemEvent requestAddBaseItemEvent = new RequestAddBaseItemEvent(this.insertPosition);
                requestAddBaseItemEvent.baseItemList.add(item);
                EventBus.getDefault().post(requestAddBaseItemEvent);
                if (this.insertPosition != -1) {
                    EventBus.getDefault().post(new RequestScrollToPositionEvent(this.insertPosition));
                }
            }
        }
        return true;
    }

    /**
     * Reads res_link_type, which defaults to -1 when absent, and builds the matching item using
     * the 0–4 numbering; the item then reads its own extras. A null intent, a negative type or a
     * type above 4 gives null. Audio uses restoreFromIntentData, while the other kinds use
     * restoreFromIntent.
     */
    private BaseItem createItemFromIntent(Intent intent) {
        BaseItem baseItem = null;
        if (intent != null) {
            int linkType = intent.getIntExtra("res_link_type", -1);
            if (linkType >= 0) {
                switch (linkType) {
                    case 0: {
                        LinkTextItem textItem = new LinkTextItem();
                        baseItem = textItem;
                        textItem.restoreFromIntent(intent);
                        break;
                    }
                    case 1: {
                        LinkProductItem productItem = new LinkProductItem();
                        baseItem = productItem;
                        productItem.restoreFromIntent(intent);
                        break;
                    }
                    case 2: {
                        LinkedVideoItem videoItem = new LinkedVideoItem();
                        baseItem = videoItem;
                        videoItem.restoreFromIntent(intent);
                        break;
                    }
                    case 3: {
                        LinkedAudioItem audioItem = new LinkedAudioItem();
                        baseItem = audioItem;
                        audioItem.restoreFromIntentData(intent);
                        break;
                    }
                    case 4: {
                        LinkedArticleItem articleItem = new LinkedArticleItem();
                        baseItem = articleItem;
                        articleItem.restoreFromIntent(intent);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return baseItem;
    }

    /**
     * Acts only while the tracked block is still flagged as played. If the flag is already
     * cleared, nothing happens and the reference is kept.
     */
    private void stopPlayingAudio() {
        if (this.playingAudio != null && this.playingAudio.isPlayed()) {
            EventBus.getDefault().post(new RequestPlayOrStopMusicEvent(this.playingAudio.getLinkUrl(), false));
            // The flag is cleared before the change event is posted, so subscribers that redraw
            // see the stopped state.
            this.playingAudio.setPlayed(false);
            EventBus.getDefault().post(new OnBaseItemChangeEvent(this.playingAudio));
            this.playingAudio = null;
        }
    }
}
