/*
 * Text plugin of the article editor. It registers TextViewHolder for its view types and rebuilds
 * RichTextItems from article details and drafts. It adds new text items that take the font of the
 * nearest text item above them. An image insertion inside a text item records the item's index and
 * a split offset, opens the image picker, and in onActivityResult splits the text around the
 * picked images. The plugin also mirrors one text item, currentTextItem, over WsClient: focus and
 * edits push its text out, and incoming messages replace it. EventBus subscriptions are live only
 * between onCreate and onDestroy.
 */
package com.jalnelix.tuwen.article.edit.plugin.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.helper.richtext.RichTextHolder;
import com.jalnelix.tuwen.article.edit.helper.richtext.TextMenuHelper;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.ItemRange;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.data.RequestConstCode;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemRemoveEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnEditTextFocusChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestAddBaseItemEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestInsertImgUriListEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestScrollToPositionEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestUpdateArticleTextLengthEvent;
import com.jalnelix.tuwen.article.edit.plugin.ArticlePluginType;
import com.jalnelix.tuwen.article.edit.plugin.text.event.TextViewHolderWrapper;
import com.jalnelix.tuwen.article.edit.plugin.text.model.RichTextItem;
import com.jalnelix.tuwen.article.edit.widget.BaseArticlePlugin;
import com.jalnelix.tuwen.article.edit.widget.EditAnalytics;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.font.FontManager;
import com.jalnelix.tuwen.imageselector.SelectImgActivity;
import com.jalnelix.tuwen.pcinput.WsClient;
import com.jalnelix.tuwen.pcinput.model.WSProtocol;
import com.jalnelix.tuwen.utils.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArticleTextItemPluginImpl extends BaseArticlePlugin {

    /**
     * Request code taken from RequestConstCode so that image picker results can be matched in
     * onActivityResult; it is assigned once, when the class is loaded.
     */
    public static final int IMG_REQUEST_CODE = RequestConstCode.obtainRequestCode();

    private EditActivity activity;
    /**
     * List index of the text item an image insertion was requested for; -1 means no request was
     * recorded, and onActivityResult then inserts nothing.
     */
    private int insertIndex = -1;
    private RichTextItem pendingInsertItem;
    /**
     * Character offset inside pendingInsertItem's text at which that text is split around the
     * picked images.
     */
    private int splitOffset;

    private TextMenuHelper menuHelper;

    /**
     * Text item mirrored over WsClient: its text is pushed out on focus and on edits, and incoming
     * messages overwrite it. It is null until an item gains focus or a message creates one.
     */
    private RichTextItem currentTextItem;

    /**
     * View types 0 and 11 are both served by TextViewHolder, while item types 0 and 10 are
     * registered with the base plugin.
     */
    public ArticleTextItemPluginImpl(EditActivity activity) {
        this.activity = activity;

        menuHelper = activity.getTextMenuHelper();

        registerHolder(0, new TextViewHolder.Factory());
        registerHolder(11, new TextViewHolder.Factory());

        registerItemType(0);
        registerItemType(10);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FontManager.INSTANCE.init(activity);
        // Subscribes the plugin to the EventBus events handled below; onDestroy must run to
        // unregister it again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onTextChangedEvent(TextViewHolderWrapper wrapper) {
        // Only edits to the mirrored item are pushed, so typing in other text items does not reach
        // the connection.
        if (currentTextItem == wrapper.viewHolder.getData()) {
            WsClient.getInstance().push(wrapper.viewHolder.edtContent.getText().toString());
        }
    }

    @Subscribe
    public void onRemoveBaseItemEvent(OnBaseItemRemoveEvent event) {
        // Removing the mirrored item drops it and pushes an empty string, so the connection no
        // longer carries its text.
        if(event.baseItem == currentTextItem){
            currentTextItem = null;
            WsClient.getInstance().push("");
        }
    }

    @Subscribe
    public void onEditFocusChangeEvent(OnEditTextFocusChangeEvent event) {
        // Type 0 is the value TextViewHolder sends with its own focus events.
        if (event.itemType == 0) {
            if (event.hasFocus) {
                TextViewHolder holder = (TextViewHolder) event.viewHolder;
                if (holder.getData() != null) {
                    RichTextItem item = holder.getData();
                    // The analytics id is the remote id when the item has one, otherwise the
                    // negated request id; for example, request id 7 reports "-7".
                    EditAnalytics.report("edit_text",
                            item.getRemoteId() == null
                                    ? String.valueOf(-item.getRequestId())
                                    : String.valueOf(item.getRemoteId()));
                }
                // On focus the format menu is shown and bound to this holder, and then the item
                // becomes the mirrored one.
                menuHelper.showMenu();
                menuHelper.attachHolder(holder);
                bindFocusedItem(event);
            } else {
                // On focus loss the holder is only detached from the menu; currentTextItem stays
                // set.
                menuHelper.detachHolder((RichTextHolder) event.viewHolder);
            }
        }
    }

    @Subscribe
    public void onRequestInsertImgInTxtEvent(ItemRange event) {
        // Only rich text items with view type 11 start an image insertion; other ranges are
        // ignored.
        if (event.item != null && event.item instanceof RichTextItem && event.item.getViewType() == 11) {
            RichTextHolder currentHolder = menuHelper.getCurrentHolder();
            if (currentHolder != null) {
                // Clearing focus runs the focus-lost handling for the current holder before the
                // picker opens.
                currentHolder.getEditText().clearFocus();
            }
            // The range's start is kept as the item's list index and its end as the split offset
            // in its text; both are read when the picker returns.
            insertIndex = event.start;
            pendingInsertItem = (RichTextItem) event.item;
            splitOffset = event.end;
            activity.startActivityForResult(SelectImgActivity.createIntent(activity, 9), IMG_REQUEST_CODE);
        }
    }

    @Override
    @NonNull
    protected BaseItem buildItem(GetArticleDetailResponse.Contents contents) {
        RichTextItem item = new RichTextItem();
        item.restoreFromDetailContent(contents);
        return item;
    }

    @Override
    @NonNull
    protected BaseItem buildDraftItem(DraftArticleItem item) {
        RichTextItem detailItem = new RichTextItem();
        detailItem.restoreFromDraftArticleItem(item);
        return detailItem;
    }

    @Override
    public Drawable getIcon() {
        return activity.getResources().getDrawable(R.drawable.ic_edit_menu_text);
    }

    /**
     * Inserts a text item at index, or appends it when index is -1, and creates an empty item when
     * null is passed. It walks back from the position before the insertion point to the nearest
     * earlier RichTextItem and copies that item's font id. With no earlier text item the font
     * stays unset.
     */
    public void insertTextItem(RichTextItem richTextItem, int index) {
        if (richTextItem == null) {
            richTextItem = new RichTextItem();
        }
        int i = index == -1 ? activity.getBaseItems().size() - 1 : activity.toAdapterPosition(index) - 1;
        for (; i >= 0; i--) {
            BaseItem item = activity.getBaseItems().get(i);
            if (item instanceof RichTextItem) {
                richTextItem.setFontTypeId(((RichTextItem) item).getFontTypeId());
                break;
            }
        }

        // The add is requested by event; a scroll to the new position is requested only for an
        // explicit index.
        RequestAddBaseItemEvent addEvent = new RequestAddBaseItemEvent(index);

        addEvent.baseItemList.add(richTextItem);
        EventBus.getDefault().post(addEvent);
        if(index != -1){
            EventBus.getDefault().post(new RequestScrollToPositionEvent(index));
        }
    }

    @Override
    public void onItemsChanged(int index) {
        insertTextItem(null, index);
    }

    @Override
    public String getTitle() {
        return "文字";
    }

    @Override
    public ArticlePluginType getPluginType() {
        return ArticlePluginType.TXT;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true for any OK result carrying this request code, even when no insertion is
        // pending.
        if (requestCode == IMG_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (insertIndex != -1 && pendingInsertItem != null) {
                SpannableStringBuilder preText = null;
                SpannableStringBuilder postText = null;
                // Both halves stay null when the text is empty or the offset lies outside
                // 0..length. The cast relies on the item's text being a SpannableStringBuilder,
                // whose subSequence returns that type.
                if (!TextUtils.isEmpty(pendingInsertItem.getText())
                        && splitOffset >= 0 && splitOffset <= pendingInsertItem.getText().length()) {
                    preText = (SpannableStringBuilder) pendingInsertItem.getText().subSequence(0, splitOffset);
                    postText = (SpannableStringBuilder) pendingInsertItem.getText().subSequence(splitOffset, pendingInsertItem.getText().length());
                }
                // With nothing after the offset, including a null postText, the images go right
                // after the item. With nothing before it (offset 0) they go at the item's own
                // index, ahead of it.
                if (TextUtils.isEmpty(postText)) {
                    List<String> selectedImgs = SelectImgActivity.getSelectedImgs(data);
                    EventBus.getDefault().post(new RequestInsertImgUriListEvent(insertIndex + 1, selectedImgs));
                } else if (TextUtils.isEmpty(preText)) {
                    List<String> selectedImgs = SelectImgActivity.getSelectedImgs(data);
                    EventBus.getDefault().post(new RequestInsertImgUriListEvent(insertIndex, selectedImgs));
                } else {
                    // split text
                    pendingInsertItem.setText(preText);
                    EventBus.getDefault().post(new OnBaseItemChangeEvent(pendingInsertItem));

                    // Otherwise the item keeps the text before the offset, and a copy carrying its
                    // quote flag, its font and the text after the offset is requested at the next
                    // index. The images are then requested at that same index. Example:
                    // "HelloWorld" at index 3 with offset 5 leaves "Hello" at 3, asks for "World"
                    // at 4 and then for the images at 4.
                    RequestAddBaseItemEvent addEvent = new RequestAddBaseItemEvent(insertIndex + 1);
                    RichTextItem newItem = new RichTextItem().update(pendingInsertItem);
                    newItem.setShowQuote(pendingInsertItem.isShowQuote());
                    newItem.setFontTypeId(pendingInsertItem.getFontTypeId());
                    newItem.setText(postText);
                    addEvent.baseItemList.add(newItem);
                    EventBus.getDefault().post(addEvent);
                    List<String> selectedImgs = SelectImgActivity.getSelectedImgs(data);
                    EventBus.getDefault().post(new RequestInsertImgUriListEvent(insertIndex + 1, selectedImgs));
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWsMessage(WSProtocol protocol) {
        // The work is handed to CommonUtils.post; a null protocol is ignored, and null content is
        // stored as an empty string first.
        CommonUtils.post(() -> {
            if (protocol == null) return;
            if (protocol.getContent() == null) {
                protocol.setContent("");
            }
            // An incoming message replaces the mirrored item's text. When no item is mirrored, it
            // creates a text item that is appended at the end and becomes the mirrored one.
            if (currentTextItem != null) {
                currentTextItem.setText(new SpannableStringBuilder(protocol.getContent()));
            } else {
                currentTextItem = new RichTextItem();
                currentTextItem.setText(new SpannableStringBuilder(protocol.getContent()));
                insertTextItem(currentTextItem, -1);
            }

            // When the menu's holder shows the mirrored item, its edit text loses focus before the
            // change and length events are posted.
            if (hasFocusedTextItem()) {
                RichTextHolder currentHolder = menuHelper.getCurrentHolder();
                if (currentHolder != null) {
                    currentHolder.getEditText().clearFocus();
                }
            }
            EventBus.getDefault().post(new OnBaseItemChangeEvent(currentTextItem));
            EventBus.getDefault().post(new RequestUpdateArticleTextLengthEvent());
        });
    }

    /**
     * Makes the holder's item the mirrored one and pushes its text, or an empty string when it has
     * none; the cast assumes the focused holder holds a RichTextItem.
     */
    private void bindFocusedItem(OnEditTextFocusChangeEvent event) {
        currentTextItem = (RichTextItem) event.viewHolder.getData();
        WsClient.getInstance().push(TextUtils.isEmpty(currentTextItem.getText()) ? "" : currentTextItem.getText().toString());
    }

    /**
     * True only when the menu helper's holder shows the mirrored item itself, compared by
     * identity.
     */
    private boolean hasFocusedTextItem() {
        RichTextHolder currentHolder = menuHelper.getCurrentHolder();
        return currentHolder != null && currentHolder.getItem() == currentTextItem;
    }
}
