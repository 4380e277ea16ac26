/*
 * Runs the article editor screen, a RecyclerView whose rows are a header plus a list of BaseItem
 * entries that plugins build from a saved draft or from article detail contents. Most edits arrive
 * as EventBus events; each handler changes the adapter's item list, notifies the adapter and
 * usually calls saveDraft, which copies the header into the presenter's property and calls
 * autoSave. onCreate needs a fixed order: register on the bus, bind views, build the helpers and
 * adapter, attach the adapter, then load content. Preview checks the title, the items and the
 * login, asks the presenter for a preview and opens the detail page, whose result is written back
 * into the property.
 */
package com.jalnelix.tuwen.article.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jalnelix.login.LoginManager;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.guide.GuideHelper;
import com.jalnelix.tuwen.article.edit.helper.ArticleItemRequestIdHelper;
import com.jalnelix.tuwen.article.edit.helper.ArticlePluginHelper;
import com.jalnelix.tuwen.article.edit.helper.BaseEditLifeCycleHelper;
import com.jalnelix.tuwen.article.edit.helper.DialogHelper;
import com.jalnelix.tuwen.article.edit.helper.EditTouchHelper;
import com.jalnelix.tuwen.article.edit.helper.KeyboardObservableHelper;
import com.jalnelix.tuwen.article.edit.helper.MusicPlayHelper;
import com.jalnelix.tuwen.article.edit.helper.TalkDirectionHelper;
import com.jalnelix.tuwen.article.edit.helper.head.HeadTitleHelper;
import com.jalnelix.tuwen.article.edit.helper.richtext.TextMenuHelper;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.item.ExpandItem;
import com.jalnelix.tuwen.article.edit.model.data.ProcessMediaException;
import com.jalnelix.tuwen.article.edit.model.data.RequestConstCode;
import com.jalnelix.tuwen.article.edit.model.event.GetFocusExpandLayoutEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnAlbumIdUpdateEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemInsertEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemSwapEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnItemExpandStateChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnOpenPcInputEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestAddBaseItemEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestCancelUploadEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestChangeBaseItemEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestExpandOrCloseAllEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestFocusExpandLayoutEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestFocusViewHolderEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestInsertItemEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestListScrollEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestRemoveBaseItemEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestSaveRealTimeDraftEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestScrollToPositionEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestSwapBaseItemEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestUpdateArticleTextLengthEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestUpdateEditMenuEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestUpdatePluginListEvent;
import com.jalnelix.tuwen.article.edit.model.event.ShowToastEvent;
import com.jalnelix.tuwen.article.edit.plugin.IArticleItemPlugin;
import com.jalnelix.tuwen.article.edit.view.EditMenu;
import com.jalnelix.tuwen.article.edit.widget.EditAnalytics;
import com.jalnelix.tuwen.article.edit.widget.EditLayoutManager;
import com.jalnelix.tuwen.article.edit.widget.ExpandBindViewHolder;
import com.jalnelix.tuwen.article.edit.widget.ItemInsertDecoration;
import com.jalnelix.tuwen.article.model.data.DraftArticleData;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.event.SaveDraftEvent;
import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;
import com.jalnelix.tuwen.model.eventbus.PublishSuccessEvent;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.pcinput.DeepLinkUtils;
import com.jalnelix.tuwen.pcinput.WsClient;
import com.jalnelix.tuwen.pcinput.model.WSProtocol;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.view.guide.GuideLayer;
import com.jalnelix.tuwen.utils.DeviceUtils;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.tuwen.utils.KeyboardUtils;
import com.jalnelix.tuwen.utils.StatusBarUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.ToolbarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditActivity extends com.jalnelix.tuwen.ui.template.base.UiBaseMvpActivity implements ArticleEditView {

    /**
     * Compared in onActivityResult before plugins and items are offered the result, so results for
     * these codes never reach them.
     */
    public static final int requestCodeArticleDetail = RequestConstCode.obtainRequestCode();

    public static final int requestCodeLogin = RequestConstCode.obtainRequestCode();

    /**
     * These four helpers are assigned in initHelpers; textMenuHelper may also be created earlier
     * by getTextMenuHelper.
     */
    GuideHelper guideHelper;

    ArticlePluginHelper pluginHelper;

    TextMenuHelper textMenuHelper;

    TalkDirectionHelper talkDirectionHelper;

    @BindView(R.id.tool_bar)
    Toolbar toolbar;

    @BindView(R.id.rec_article_list)
    RecyclerView recArticleList;

    @BindView(R.id.guide_layer)
    GuideLayer guideLayer;

    @BindView(R.id.txt_count)
    TextView txtCount;

    @BindView(R.id.txt_expand)
    TextView txtExpand;

    /**
     * Non-null only while an insert menu is open; its dismiss listener clears it, and
     * onRequestInsertItemEvent refuses to open a second one.
     */
    private EditMenu editMenu;

    private ArticleAdapter articleAdapter;

    private EditLayoutManager layoutManager;

    /**
     * Hands out the request id each inserted item gets; a negative id makes insertItems stop.
     */
    private ArticleItemRequestIdHelper requestIdHelper;

    private DialogHelper dialogHelper;

    /**
     * Filled in initHelpers; each entry is added as a lifecycle observer and receives every new
     * intent in onNewIntent.
     */
    private List<BaseEditLifeCycleHelper> lifeCycleHelpers = new ArrayList<>();

    /**
     * Expand state given to each ExpandItem inserted later; only the expand button click changes
     * it.
     */
    private boolean defaultExpand = true;

    /**
     * Last state passed to updateExpandButton; it picks the button label and the opposite state a
     * click will apply.
     */
    private boolean expanded;

    @Override
    @NonNull
    public MvpPresenter2 createPresenter() {
        // Every getPresenter() cast to ArticleEditManager in this class depends on newPresenter
        // returning that type.
        return newPresenter();
    }

    @Override
    public void showDraft(DraftArticleData draftArticleData) {
        // A null draft leaves the editor as it is.
        if (draftArticleData == null) return;

        updateTalkDirection();

        List<BaseItem> baseItemList = new ArrayList<>();

        // For each draft item the plugins are tried in order and the first non-null item wins; a
        // plugin that throws is reported and the next one is tried, and an item no plugin accepts
        // is dropped.
        for (DraftArticleItem draftArticleItem : draftArticleData.getItems()) {
            if (draftArticleItem == null) continue;

            for (IArticleItemPlugin plugin : pluginHelper.getPlugins()) {
                BaseItem item = null;
                try {
                    item = plugin.createDraftItem(draftArticleItem);
                } catch (Exception e) {
                    e.printStackTrace();
                    EditAnalytics.report("restore_base_item_error", e.getMessage(), JSON.toJSONString(draftArticleItem));
                }
                if (item != null) {
                    baseItemList.add(item);
                    break;
                }
            }

        }

        // Header title and subtitle come from the presenter's property; the subtitle holds the
        // title font id, which saveDraft writes back the same way.
        articleAdapter.setHeadTitle(((ArticleEditManager) getPresenter()).getProperty().getTitle());
        articleAdapter.setHeadSubtitle(((ArticleEditManager) getPresenter()).getProperty().getTitleFontId());
        // The old items are removed before insertItems, which assigns request ids, applies
        // defaultExpand, notifies the adapter and saves a draft.
        articleAdapter.getItems().clear();
        insertItems(articleAdapter.toAdapterPosition(0), baseItemList);
        // Focus goes to the last adapter position, the last restored item when any were restored.
        layoutManager.setFocusPosition(articleAdapter.getItemCount() - 1);

        updateTextCount();

    }

    @Override
    public void showArticleDetail(GetArticleDetailResponse data) {
        // Missing or empty contents leave the editor unchanged, unlike showDraft, which also runs
        // on an empty draft.
        if (data == null || data.contents == null || data.contents.isEmpty()) {
            return;
        }

        updateTalkDirection();

        List<BaseItem> baseItemList = new ArrayList<>();

        for (GetArticleDetailResponse.Contents draftArticleItem : data.contents) {
            if (draftArticleItem == null) continue;
            for (IArticleItemPlugin plugin : pluginHelper.getPlugins()) {
                BaseItem item = null;
                try {
                    // Same first-match plugin search as showDraft, but through createItem for
                    // server contents.
                    item = plugin.createItem(draftArticleItem);
                } catch (Exception e) {
                    e.printStackTrace();
                    EditAnalytics.report("restore_base_item_error", e.getMessage(), JSON.toJSONString(draftArticleItem));
                }
                if (item != null) {
                    baseItemList.add(item);
                    break;
                }
            }
        }

        articleAdapter.setHeadTitle(((ArticleEditManager) getPresenter()).getProperty().getTitle());
        articleAdapter.setHeadSubtitle(((ArticleEditManager) getPresenter()).getProperty().getTitleFontId());
        articleAdapter.getItems().clear();
        insertItems(articleAdapter.toAdapterPosition(0), baseItemList);
        layoutManager.setFocusPosition(articleAdapter.getItemCount() - 1);

        updateTextCount();
    }

    @Override
    public void showDraftConflict(DraftArticleData local, DraftArticleData server) {
        dialogHelper.showRestoreDraftDialog((ArticleEditManager) getPresenter(), local, server);
    }

    /**
     * Visible rows are expanded or collapsed through their own expand layouts, while every
     * ExpandItem gets the new state in the model. The lowest and highest adapter positions seen
     * among attached rows bound the range that is not rebound. For example, attached rows at 4..9
     * with 20 rows in all lead to notifications for 0..3 (count 4) and 10..19 (count 20 - 9 - 1 =
     * 10).
     */
    public void setAllExpanded(boolean expand) {
        int start = Integer.MAX_VALUE;
        int end = 0;
        for (int i = recArticleList.getChildCount() - 1; i >= 0; i--) {
            View child = recArticleList.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = recArticleList.getChildViewHolder(child);
            int index = viewHolder.getAdapterPosition();
            // A row being removed or not yet bound has a negative position and is left out of the
            // range.
            if (index >= 0) {
                if (start > index) start = index;
                if (end < index) end = index;
            }
            if (viewHolder instanceof ExpandBindViewHolder) {
                if (expand) {
                    ((ExpandBindViewHolder) viewHolder).getExpandLayout().expandLayout();
                } else {
                    ((ExpandBindViewHolder) viewHolder).getExpandLayout().collapseLayout();
                }
            }
        }

        for (int i = articleAdapter.getItems().size() - 1; i >= 0; i--) {
            BaseItem item = articleAdapter.getItems().get(i);
            if (item instanceof ExpandItem) {
                ((ExpandItem) item).setExpand(expand);
            }
        }

        if (start > 0) articleAdapter.notifyItemRangeChanged(0, start);
        if (end + 1 < articleAdapter.getItemCount())
            articleAdapter.notifyItemRangeChanged(end + 1, articleAdapter.getItemCount() - end - 1);

        updateExpandButton(expand);
        // Handled by onRequestFocusExpandLayoutEvent in this class, which clears the layout
        // manager's focused expand holder.
        EventBus.getDefault().post(new RequestFocusExpandLayoutEvent(null, false));

        EditAnalytics.trackExpand(expand, articleAdapter.getItems());
    }

    public List<BaseItem> getBaseItems() {
        return articleAdapter.getItems();
    }

    public List<IArticleItemPlugin> getPlugins() {
        return pluginHelper.getPlugins();
    }

    public ArticleAdapter getAdapter() {
        return articleAdapter;
    }

    /**
     * The argument goes through articleAdapter.toItemIndex, so the result is an item index.
     */
    public int toAdapterPosition(int itemIndex) {
        return articleAdapter.toItemIndex(itemIndex);
    }

    @Override
    public void showPreview(PreviewArticleResponse data) {
        // The parameters are appended with '&'; for example "...?id=1" with templateId 5 and tagId
        // "t" becomes "...?id=1&templateId=5&tagId=t".
        if (data != null && !TextUtils.isEmpty(data.previewUrl)) {
            data.previewUrl += "&templateId=" + data.templateId;
            String tagId = ((ArticleEditManager) getPresenter()).getProperty().getTagId();
            if (!TextUtils.isEmpty(tagId)) {
                data.previewUrl += "&tagId=" + tagId;
            }
            openPreview(data);
        }
        // A draft is saved whether or not the preview page opened.
        saveDraft();
    }

    @Override
    public void onItemChanged(int progress, int max, BaseItem baseItem) {
        // The dialog is updated through runOnUiThread, so these progress callbacks may be called
        // from any thread.
        runOnUiThread(() -> dialogHelper.showUploadProgress(progress, max, baseItem));
    }

    @Override
    public void onTextChanged(int progress, int max, String text) {
        runOnUiThread(() -> dialogHelper.showUploadMessage(progress, max, text));
    }

    @Override
    public void showProgress() {
        // Only the upload dialog is dismissed; hideProgress shows the network error dialog
        // instead.
        dialogHelper.dismissUploadDialog();
    }

    @Override
    public void showError(Throwable throwable) {
        try {
            // A media conversion failure that carries its item is reported with that item's draft
            // form and sub-exception, and the list scrolls to the item.
            if (throwable instanceof ProcessMediaException) {
                if (((ProcessMediaException) throwable).item != null) {
                    ProcessMediaException exception = (ProcessMediaException) throwable;
                    EditAnalytics.report("convert_article_error", JSON.toJSONString(exception.item.convertToDraftArticleItem()),
                            exception.subException == null ? "" : exception.subException.toString());
                    scrollToItem(exception.item);
                }

            } else {
                EditAnalytics.report("upload_article_error", (throwable == null ? "null" : throwable.toString()));
            }
        } catch (Exception e) {
            // Any failure while building a report is itself reported, so the toast and the dialog
            // dismissal below still run.
            EditAnalytics.report("upload_article_error", "ut_error_error: " + e.toString());
        }

        // The literal is the default text given to ErrorUtils.resolveErrorMessage.
        ToastUtils.showToast(this, ErrorUtils.resolveErrorMessage(this, throwable, "上传君异常"));
        dialogHelper.dismissUploadDialog();
    }

    @Override
    public void onWsProtocol(WSProtocol wsProtocol) {
        // Each socket message goes to every plugin; unlike onActivityResult, no plugin stops the
        // dispatch.
        for (IArticleItemPlugin plugin : pluginHelper.getPlugins()) {
            plugin.onWsMessage(wsProtocol);
        }
    }

    @Override
    public void hideProgress() {
        dialogHelper.showNetworkErrorDialog();
    }

    @Override
    public void showTitleHint() {
        guideHelper.scheduleTitleHint();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public TextMenuHelper getTextMenuHelper() {
        // Created once and reused; initHelpers adds the same instance to lifeCycleHelpers.
        if (textMenuHelper == null) {
            textMenuHelper = new TextMenuHelper(this);
        }
        return textMenuHelper;
    }

    @Subscribe
    public void onOpenPcInputEvent(OnOpenPcInputEvent event) {
        // An empty uuid is ignored; otherwise it becomes the socket seed, the same value onCreate
        // checks before connecting.
        if (event == null || TextUtils.isEmpty(event.uuid)) return;

        ((ArticleEditManager) getPresenter()).getProperty().setWsSeed(event.uuid);
        ((ArticleEditManager) getPresenter()).connectWs();
    }

    @Subscribe
    public void onRequestUpdateArticleTextLengthEvent(RequestUpdateArticleTextLengthEvent event) {
        updateTextCount();
    }

    @Subscribe
    public void onRequestAddItemEvent(RequestAddBaseItemEvent event) {
        // An insertPosition of -1 means append: the adapter position after the last item, e.g.
        // toAdapterPosition(3) for three items.
        int insertPos = event.insertPosition == -1 ? articleAdapter.toAdapterPosition(articleAdapter.getItems().size())
                : event.insertPosition;

        // A negative position, or one past getItemCount(), is dropped without inserting.
        if (insertPos < 0 || insertPos > articleAdapter.getItemCount()) return;

        insertItems(insertPos, event.baseItemList);

        for (BaseItem item : event.baseItemList) {
            // Items that insertItems refused because no request id was left are not in the list
            // and are not tracked.
            if (!articleAdapter.getItems().contains(item)) continue;

            if (event.insertPosition == -1) {
                EditAnalytics.trackAdd(item, articleAdapter.getItems());
            } else {
                EditAnalytics.trackInsert(item, articleAdapter.getItems());
            }
        }
    }

    @Subscribe
    public void onRequestRemoveBaseItemEvent(RequestRemoveBaseItemEvent event) {
        int index = articleAdapter.getItems().indexOf(event.baseItem);
        if (index != -1) {
            int insertPos = articleAdapter.toAdapterPosition(index);
            // Removal waits for the user; DialogHelper receives the adapter position and the
            // adapter.
            dialogHelper.confirmDeleteItem(insertPos, articleAdapter);
        }
    }

    @Subscribe
    public void onRequestSaveRealTimeDraftEvent(RequestSaveRealTimeDraftEvent event) {
        saveDraft();
    }

    @Subscribe
    public void onRequestSwapArticleItemEvent(RequestSwapBaseItemEvent event) {
        // Both positions must be item rows, checked with isItemPosition, or the request is
        // ignored.
        if (!articleAdapter.isItemPosition(event.fromPos) || !articleAdapter.isItemPosition(event.toPos))
            return;

        // Both items are read before the swap, so the posted event pairs each item with its
        // position before the move.
        BaseItem fromItem = articleAdapter.getItems().get(articleAdapter.toItemIndex(event.fromPos));
        BaseItem toItem = articleAdapter.getItems().get(articleAdapter.toItemIndex(event.toPos));

        Collections.swap(articleAdapter.getItems(), articleAdapter.toItemIndex(event.fromPos), articleAdapter.toItemIndex(event.toPos));
        articleAdapter.notifyItemMoved(event.fromPos, event.toPos);

        EventBus.getDefault().post(new OnBaseItemSwapEvent(event.fromPos, fromItem, event.toPos, toItem));
        saveDraft();
    }

    @Subscribe
    public void onRequestFocusExpandLayoutEvent(RequestFocusExpandLayoutEvent event) {
        // The layout manager keeps the single focused expand holder; a null holder clears it.
        layoutManager.setExpandedHolder(event.expandBindViewHolder, event.isFocus);
    }

    @Subscribe
    public void onExpandStateChangedEvent(OnItemExpandStateChangeEvent event) {
        // An expanded holder sets the button to the expanded state at once; otherwise every item
        // is checked, because another one may still be open.
        if (event.expandBindViewHolder != null && event.expandBindViewHolder.getExpandLayout() != null &&
                event.expandBindViewHolder.getExpandLayout().isExpanded()) {
            updateExpandButton(true);
        } else {
            refreshExpandState();
        }
    }

    @Subscribe
    public void onRequestExpandOrCloseAllEvent(RequestExpandOrCloseAllEvent event) {
        setAllExpanded(event.expandAll);
        // The keyboard is hidden after the change in expand state.
        KeyboardUtils.hideKeyboard(this);
    }

    @Subscribe
    public void onGetFocusExpandLayoutEvent(GetFocusExpandLayoutEvent event) {
        // Works as a query: EventBus runs this subscriber on the posting thread by default, so the
        // poster reads the holder from the event once post returns.
        event.setFocusViewHolder(layoutManager.getExpandedHolder());
    }

    @Subscribe
    public void onArticleItemChangeEvent(OnBaseItemChangeEvent event) {
        int pos = articleAdapter.getItems().indexOf(event.baseItem);
        // Items not in the list are ignored, and no draft is saved for them.
        if (pos >= 0) {
            articleAdapter.notifyItemChanged(articleAdapter.toAdapterPosition(pos));
            saveDraft();
        }
    }

    @Subscribe
    public void onRequestUpdatePluginEvent(RequestUpdatePluginListEvent event) {
        // Visible plugins are recomputed first, so the adapter gets the new list.
        pluginHelper.refreshVisiblePlugins();
        articleAdapter.updatePlugins(pluginHelper.getVisiblePlugins());
    }

    @Subscribe
    public void onRequestScrollListEvent(RequestListScrollEvent event) {
        recArticleList.smoothScrollBy(event.scrollX, event.scrollY);
    }

    @Subscribe
    public void onRequestInsertItemEvent(RequestInsertItemEvent event) {
        if (editMenu != null && editMenu.isShowing()) return;

        EditAnalytics.report("insert_click");
        // The holder's adapter position becomes an item index, so taps on a row that is not an
        // item are rejected below.
        int insertIndex = articleAdapter.toItemIndex(event.bindViewHolder.getAdapterPosition());
        if (insertIndex < 0 || insertIndex >= articleAdapter.getItems().size()) return;

        recArticleList.clearFocus();
        // The menu gets the adapter position of the tapped item; the list loses focus first, and
        // the keyboard is hidden once the menu is shown.
        editMenu = new EditMenu(this, pluginHelper.getVisiblePlugins(), articleAdapter.toAdapterPosition(insertIndex));
        editMenu.showAt(event.bindViewHolder.itemView);
        editMenu.setOnDismissListener(() -> editMenu = null);

        KeyboardUtils.hideKeyboard(event.bindViewHolder.itemView);
    }

    @Subscribe
    public void onPublishSuccessEvent(PublishSuccessEvent event) {
        ((ArticleEditManager) getPresenter()).removeDraft();
        ((ArticleEditManager) getPresenter()).clearRealTimeDraft();
        ((ArticleEditManager) getPresenter()).releaseItems(getBaseItems());
        // finish() runs after the stored and real-time drafts are removed and the items released;
        // the SaveDraftEvent is posted for any other subscribers.
        finish();
        EventBus.getDefault().post(new SaveDraftEvent());
    }

    @Subscribe
    public void onRequestFocusViewHolderEvent(RequestFocusViewHolderEvent event) {
        // Focus is requested only while the holder's view is a direct child of the list.
        if (event.viewHolder.itemView.getParent() == recArticleList) {
            recArticleList.requestChildFocus(event.viewHolder.itemView, event.viewHolder.itemView);
        }
    }

    @Subscribe
    public void onRequestUpdateEditMenuEvent(RequestUpdateEditMenuEvent event) {
        articleAdapter.refreshMenuItem();
        if (editMenu != null) {
            editMenu.refresh();
        }
    }

    @Subscribe
    public void onRequestCancelUploadEvent(RequestCancelUploadEvent event) {
        ((ArticleEditManager) getPresenter()).cancelPreview();
    }

    @Subscribe
    public void onShowToastEvent(ShowToastEvent event) {
        ToastUtils.showToast(this, event.message);
    }

    /**
     * Runs on the main thread whichever thread posts it; the other handlers here run on the
     * posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollToPositionEvent(RequestScrollToPositionEvent event) {
        if (event.baseItem != null) {
            // A given item wins over the raw position and is converted to its adapter position
            // first.
            recArticleList.smoothScrollToPosition(articleAdapter.toAdapterPosition(articleAdapter.getItems().indexOf(event.baseItem)));
        } else {
            recArticleList.smoothScrollToPosition(event.position);
        }
    }

    @Subscribe
    public void onRequestChangeBaseItemEvent(RequestChangeBaseItemEvent event) {
        // The new item takes the old one's adapter position; the removal is notified first, then
        // insertItems gives the new item a request id, its expand state and a draft save.
        if (event.oldItem == null || event.newItem == null) return;

        int oldIndex = articleAdapter.getItems().indexOf(event.oldItem);
        if (oldIndex >= 0) {
            int insertPos = articleAdapter.toAdapterPosition(oldIndex);
            articleAdapter.getItems().remove(oldIndex);
            articleAdapter.notifyItemRemoved(insertPos);

            List<BaseItem> baseItemList = new ArrayList<>();
            baseItemList.add(event.newItem);
            insertItems(insertPos, baseItemList);
        }
    }

    @OnClick(R.id.txt_expand)
    protected void onExpandItemClick() {
        // The new state is the opposite of what the button shows, and it becomes the default for
        // items inserted later.
        defaultExpand = !expanded;
        setAllExpanded(defaultExpand);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initView binds recArticleList before initHelpers builds helpers
        // around it, and initToolbar attaches the adapter before loadArticle fills it.
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        initView();
        initHelpers();
        initToolbar();
        loadArticle();

        // A seed already stored in the property reconnects the socket without waiting for
        // OnOpenPcInputEvent.
        if (!TextUtils.isEmpty(((ArticleEditManager) getPresenter()).getProperty().getWsSeed())) {
            ((ArticleEditManager) getPresenter()).connectWs();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // A non-empty album_id is posted to subscribers and stored as the last visited album;
            // each lifecycle helper then gets the whole intent.
            String albumId = intent.getStringExtra("album_id");
            if (!TextUtils.isEmpty(albumId)) {
                EventBus.getDefault().post(new OnAlbumIdUpdateEvent(albumId));
                ((ArticleEditManager) getPresenter()).getProperty().setLastVisitAlbumId(intent.getStringExtra("album_id"));
            }

            for (BaseEditLifeCycleHelper helper : lifeCycleHelpers) {
                helper.applyIntent(intent);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The real-time draft is cleared and the shared socket client disconnected once the
        // activity is gone.
        EventBus.getDefault().unregister(this);
        ((ArticleEditManager) getPresenter()).clearRealTimeDraft();
        WsClient.getInstance().disconnect();
    }

    @Override
    protected boolean handleBackPressed() {
        // Back presses are always consumed; onBack decides whether to show a dialog or finish.
        onBack();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is dropped before anything here, plugins and items included, sees it.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // The detail page returns isPublic (default 1) and templateId (default 5); both go into
        // the property and a draft is saved.
        if (requestCode == requestCodeArticleDetail && resultCode == Activity.RESULT_OK) {
            ((ArticleEditManager) getPresenter()).getProperty().setIsPublic(data.getIntExtra("isPublic", 1));
            ((ArticleEditManager) getPresenter()).getProperty().setTemplateId(data.getIntExtra("templateId", 5));

            saveDraft();
            return;
        }

        // A successful login continues the preview that the toolbar menu deferred while the user
        // was logged out.
        if (requestCode == requestCodeLogin && resultCode == Activity.RESULT_OK) {
            ((ArticleEditManager) getPresenter()).preview(getBaseItems(), getPlugins());
            return;
        }

        // The first plugin, then the first item, that handles the result stops the dispatch
        for (IArticleItemPlugin plugin : pluginHelper.getPlugins()) {
            if (plugin.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }

        // When no plugin handled the result, items are offered it in list order until one returns
        // true.
        for (BaseItem item : articleAdapter.getItems()) {
            if (item.processActivityResult(requestCode, resultCode, data)) return;
        }
    }

    /**
     * Any call to finish, including those from onBack and onPublishSuccessEvent, first sets
     * restoring on the presenter.
     */
    @Override
    public void finish() {
        ((ArticleEditManager) getPresenter()).setRestoring(true);
        super.finish();
    }

    private void initView() {
        // The layout must be set before ButterKnife.bind so the @BindView fields resolve.
        setContentView(R.layout.activity_edit);

        StatusBarUtils.setDarkStatusBar(this, 0);
        ButterKnife.bind(this);
    }

    private void initHelpers() {
        // The adapter and layout manager are built first, because EditTouchHelper needs both along
        // with the bound list.
        this.articleAdapter = new ArticleAdapter(this);
        this.layoutManager = new EditLayoutManager(this);

        lifeCycleHelpers.add(new KeyboardObservableHelper(this));

        EditTouchHelper editTouchHelper = new EditTouchHelper(recArticleList, articleAdapter, layoutManager);
        lifeCycleHelpers.add(editTouchHelper);

        layoutManager.setTouchHelper(editTouchHelper);

        lifeCycleHelpers.add(new MusicPlayHelper(this));
        // Fields are assigned inline, so requestIdHelper, dialogHelper, guideHelper, pluginHelper
        // and talkDirectionHelper are ready once this block ends.
        lifeCycleHelpers.add(requestIdHelper = new ArticleItemRequestIdHelper());
        lifeCycleHelpers.add(dialogHelper = new DialogHelper(this));
        lifeCycleHelpers.add(guideHelper = new GuideHelper(this));
        lifeCycleHelpers.add(pluginHelper = new ArticlePluginHelper(this));
        lifeCycleHelpers.add(talkDirectionHelper = new TalkDirectionHelper(this));
        lifeCycleHelpers.add(new HeadTitleHelper(this));
        lifeCycleHelpers.add(getTextMenuHelper());

        // Helpers are added as lifecycle observers in list order.
        for (BaseEditLifeCycleHelper helper : lifeCycleHelpers) {
            getLifecycle().addObserver(helper);
        }

        // Needs pluginHelper from above; the adapter gets all plugins and then the visible subset.
        articleAdapter.setPlugins(pluginHelper.getPlugins());
        articleAdapter.updatePlugins(pluginHelper.getVisiblePlugins());

        EditAnalytics.attach(recArticleList, articleAdapter, (ArticleEditManager) getPresenter());

        putExtraFromParams("tagId", String.class);
        putExtraFromParams("conversation", boolean.class);
        putExtraFromParams("type", int.class);
        // A PC input link (exampleapp://luc/post?<seed>) carries the socket's seed as its query value.
        if (DeepLinkUtils.isValidLucPostUrl(getIntent().getDataString())) {
            // The seed extra is added before handleIntent, so the presenter sees it with the other
            // extras.
            getIntent().putExtra("seed", DeepLinkUtils.getQueryValue(getIntent().getDataString()));
        }

        ((ArticleEditManager) getPresenter()).handleIntent(getIntent());
        // Runs once the presenter has read the intent, so the property type it checks is set.
        updateTalkDirection();
    }

    protected void initToolbar() {
        // Attaching the layout manager, the adapter and the insert decoration here is what
        // connects the list, despite the method's name.
        recArticleList.setLayoutManager(layoutManager);
        recArticleList.setAdapter(articleAdapter);
        recArticleList.addItemDecoration(new ItemInsertDecoration(recArticleList, articleAdapter));

        toolbar.inflateMenu(R.menu.edit_toolbar_menu);
        toolbar.setOnMenuItemClickListener(item -> {
            EditAnalytics.trackPreview(articleAdapter.getHeadTitle() == null ? 0 : articleAdapter.getHeadTitle().length());

            // Checks run in order: title, then at least one item, then login; a logged-out user is
            // sent to login with requestCodeLogin, and preview resumes in onActivityResult.
            if (TextUtils.isEmpty(articleAdapter.getHeadTitle())) {
                showToast("文章标题不能为空");

            } else if (articleAdapter.getItems().isEmpty()) {
                showToast("文章内容不能为空");

            } else {
                if (!AccountManager.isLoggedIn()) {
                    LoginManager.getInstance().startLoginForResult(EditActivity.this, requestCodeLogin);
                } else {
                    ((ArticleEditManager) getPresenter()).preview(getBaseItems(), getPlugins());
                }
            }
            // Every menu item is consumed, since the listener does not look at which item was
            // clicked.
            return true;
        });

        toolbar.setNavigationOnClickListener(v -> onBack());
        ToolbarUtils.setShadowOutline(toolbar);

        if (DeviceUtils.isLollipopOrLater()) findViewById(R.id.tool_bar_divide_line).setVisibility(View.GONE);

        // The expand button and text count start from the still-empty list until content loads.
        refreshExpandState();
        updateTextCount();

        if (DeviceUtils.isLollipopOrLater()) {
            final View rootView = findViewById(R.id.fra_root);
            rootView.setOnApplyWindowInsetsListener((v, insets) -> {
                ViewGroup layout = (ViewGroup) v;

                // The root consumes the system window insets for its own return value but passes
                // the unconsumed insets to each child, so children can still pad for the system
                // bars.
                WindowInsets defaultInsets = insets.consumeSystemWindowInsets();

                // Pass the original insets on to every child
                for (int i = layout.getChildCount() - 1; i >= 0; i--) {
                    layout.getChildAt(i).dispatchApplyWindowInsets(insets);
                }
                return defaultInsets;
            });
        }

        // Guides are set up last, after the toolbar and list are configured.
        guideHelper.initGuides();
    }

    private void loadArticle() {
        // A serialized article detail in the intent takes precedence; without it the presenter
        // loads the draft.
        if (getIntent().hasExtra("edit_extra_detail")) {
            GetArticleDetailResponse data = (GetArticleDetailResponse) getIntent().getSerializableExtra("edit_extra_detail");
            ((ArticleEditManager) getPresenter()).applyArticleDetail(data);
        } else {
            ((ArticleEditManager) getPresenter()).loadDraft();
        }
    }

    private void updateTextCount() {
        int textCount = 0;
        // Only item text is summed, not the header title; items with 12, 0 and 30 characters give
        // "42字".
        for (BaseItem baseItem : articleAdapter.getItems()) {
            textCount += baseItem.getTxtContentLength();
        }
        txtCount.setText(textCount + "字");
    }

    protected void onBack() {
        // Any stored draft, item or title counts as content; if the presenter reports dirty state
        // the discard dialog decides, otherwise the editor closes and keeps the draft.
        if (((ArticleEditManager) getPresenter()).hasDraft() || !articleAdapter.getItems().isEmpty()
                || !TextUtils.isEmpty(articleAdapter.getHeadTitle())) {
            if (((ArticleEditManager) getPresenter()).isDirty()) {
                dialogHelper.showDiscardDialog((ArticleEditManager) getPresenter(), articleAdapter.getItems());
            } else {
                finish();
            }
            return;
        }

        ((ArticleEditManager) getPresenter()).removeDraft();

        finish();
    }

    private void refreshExpandState() {
        // True as soon as one ExpandItem is expanded; a list without expand items, or an empty
        // list, gives false.
        boolean expanded = false;
        for (BaseItem baseItem : articleAdapter.getItems()) {
            if (baseItem instanceof ExpandItem) {
                if (((ExpandItem) baseItem).isExpand()) {
                    expanded = true;
                    break;
                }
            }
        }
        updateExpandButton(expanded);
    }

    private void updateExpandButton(boolean expanded) {
        this.expanded = expanded;
        // An empty list shows the close-all label, but the button is disabled in that state.
        String text = (expanded || articleAdapter.getItems().isEmpty()) ?
                getString(R.string.edit_close_all) : getString(R.string.edit_expand_all);
        txtExpand.setText(text);

        if (articleAdapter.getItems().isEmpty()) {
            txtExpand.setEnabled(false);
        } else {
            txtExpand.setEnabled(true);
        }
    }

    private void insertItems(int pos, List<BaseItem> itemList) {
        List<BaseItem> acceptBaseItemList = new ArrayList<>();
        for (BaseItem item : itemList) {
            // Each item gets a request id before it is accepted; a negative id stops the loop with
            // an overflow toast, and that item and all later ones are dropped. For five items
            // where the third gets a negative id, only the first two are inserted.
            item.setRequestId(requestIdHelper.allocateRequestId());
            if (item.getRequestId() < 0) {
                showToast(getString(R.string.article_content_overflow));
                break;
            }
            acceptBaseItemList.add(item);
            if (item instanceof ExpandItem) {
                ((ExpandItem) item).setExpand(defaultExpand);
            }
        }

        int count = acceptBaseItemList.size();

        // The event is built before pos may be adjusted below, so it carries the requested
        // position and is posted even when nothing was accepted.
        OnBaseItemInsertEvent event = new OnBaseItemInsertEvent(pos, acceptBaseItemList);

        if (count > 0) {
            int oldSize = articleAdapter.getItems().size();
            articleAdapter.getItems().addAll(articleAdapter.toItemIndex(pos), acceptBaseItemList);

            // When the list was empty, the first new item is reported as a change of the row
            // already at pos, and the rest are inserted after it; three items at position p give
            // notifyItemChanged(p) and notifyItemRangeInserted(p + 1, 2).
            if (articleAdapter.toItemIndex(pos) == 0 && oldSize == 0) {
                articleAdapter.notifyItemChanged(pos);
                pos += 1;
                count -= 1;
            }
            if (count > 0) {
                articleAdapter.notifyItemRangeInserted(pos, count);
            }
            saveDraft();
        }

        refreshExpandState();

        EventBus.getDefault().post(event);
    }

    /**
     * Header title and subtitle are copied into the property before autoSave, so the saved draft
     * matches what the header shows.
     */
    private void saveDraft() {
        ((ArticleEditManager) getPresenter()).getProperty().setTitle(articleAdapter.getHeadTitle());
        ((ArticleEditManager) getPresenter()).getProperty().setTitleFontId(articleAdapter.getHeadSubtitle());
        ((ArticleEditManager) getPresenter()).autoSave(articleAdapter.getItems());
    }

    private void scrollToItem(BaseItem baseItem) {
        // Also returns when the item is null or the adapter or list has not been created.
        if (baseItem == null || articleAdapter == null || recArticleList == null) return;

        int position = articleAdapter.getItems().indexOf(baseItem);
        recArticleList.smoothScrollToPosition(articleAdapter.toAdapterPosition(position));
    }

    @NonNull
    public ArticleEditManager newPresenter() {
        return new ArticleEditManager(this);
    }

    private void openPreview(PreviewArticleResponse data) {
        Bundle bundle = new Bundle();
        // The preview is opened as an article detail flagged isPreview, with
        // requestCodeArticleDetail so its result reaches onActivityResult.
        GetArticleDetailResponse detailResponse = new GetArticleDetailResponse();
        detailResponse.articleUrl = data.previewUrl;
        detailResponse.articleId = data.previewId;
        // Preview is only requested after the login check in the toolbar menu or the login result.
        detailResponse.authorId = AccountManager.getLoginResponse().userId;
        detailResponse.hasVideo = data.hasVideo;
        detailResponse.isPublic = data.isPublic;
        detailResponse.type = String.valueOf(((ArticleEditManager) getPresenter()).getProperty().getType());

        bundle.putSerializable("data", detailResponse);
        bundle.putBoolean("isPreview", true);
        bundle.putString("modifiedArticleId", ((ArticleEditManager) getPresenter()).getProperty().getArticleId());
        bundle.putInt("templateId", data.templateId);
        bundle.putSerializable("source_templates", data.sourceTemplateList);
        bundle.putSerializable("templates", data.templateList);
        bundle.putString("tagId", ((ArticleEditManager) getPresenter()).getProperty().getTagId());
        bundle.putInt("articleType", ((ArticleEditManager) getPresenter()).getProperty().getType());
        bundle.putString("articleCoverUrl", ((ArticleEditManager) getPresenter()).getProperty().getCoverImgUrl());

        // Speakers are passed only when both left and right users are present, left first.
        if (data.leftUser != null && data.rightUser != null) {
            ArrayList<Object> speakers = new ArrayList<>();
            speakers.add(data.leftUser);
            speakers.add(data.rightUser);
            bundle.putSerializable("articleConsationSpeakers", speakers);
        }

        PageRouter.openWithBundleAndCode(this, PageRouter.buildJalnelixUrl("/article_detail"), bundle, requestCodeArticleDetail);
    }

    private void updateTalkDirection() {
        if (((ArticleEditManager) getPresenter()).getProperty() != null) {
            // Talk direction is enabled only when the property exists and its type equals 3.
            if (((ArticleEditManager) getPresenter()).getProperty().getType() == 3) {
                talkDirectionHelper.setEnabled(true);
            } else {
                talkDirectionHelper.setEnabled(false);
            }
        } else {
            talkDirectionHelper.setEnabled(false);
        }
    }

}
