/*
 * Presenter for the article editor: it reads launch extras into the shared articleProperty and
 * draftId, restores a passed-in or backed-up draft or an existing article into the view, turns the
 * edited item list into drafts for autosave and explicit save, and uploads items to request a
 * server preview. Draft conversion, saving, syncing and removal run on one static single-thread
 * scheduler, so they execute in submission order. The restoring flag brackets view restores so
 * that autoSave ignores the edits they trigger. handleIntent must run before loadDraft, hasDraft
 * and syncDraft, because it sets editDraft.
 */
package com.jalnelix.tuwen.article.edit;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalnelix.tuwen.app.widget.rx.ListItemsTransformer;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.draft.DraftManager;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.event.OnAlbumIdUpdateEvent;
import com.jalnelix.tuwen.article.edit.plugin.IArticleItemPlugin;
import com.jalnelix.tuwen.article.model.data.ArticleProperty;
import com.jalnelix.tuwen.article.model.data.DraftArticleData;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;
import com.jalnelix.tuwen.pcinput.WsClient;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class ArticleEditManager extends BasePresenter<ArticleEditView> {
    /**
     * Set by PreviewObserver.onSubscribe and cleared on success or failure; cancelPreview uses it
     * to stop an in-flight preview.
     */
    Disposable previewDisposable;
    ArticleProperty articleProperty = new ArticleProperty();
    /**
     * Static, so every manager instance shares this one thread; queued autosaves, saves, syncs and
     * removals from any editor run strictly one after another.
     */
    static Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Zero means no id yet; initDraftId replaces it with the current time in milliseconds.
     */
    private long draftId = 0;

    private DraftArticleData editDraft;
    private Context context;
    /**
     * Sentinel compared by identity in loadDraft to mean "no draft", because an Rx stream cannot
     * emit null.
     */
    private final DraftArticleData emptyDraft = new DraftArticleData();
    /**
     * Set by autoSave and saveDraft; nothing in this class resets it.
     */
    private boolean dirty = false;
    /**
     * True only while applyDraft or applyArticleDetail pushes content into the view, so autoSave
     * skips the change callbacks that pushing causes.
     */
    private boolean restoring = false;
    private WsClient.Listener wsListener = new ArticleWsListener(this);

    public ArticleEditManager(Context context) {
        this.context = context;
        // Default type until handleIntent reads a "type" or "conversation" extra.
        this.articleProperty.setType(0);
    }

    @NonNull
    @Override
    protected Class getViewClass() {
        return ArticleEditView.class;
    }

    public ArticleProperty getProperty() {
        return articleProperty;
    }

    public long getDraftId() {
        return draftId;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * handle extra data in intent
     */
    public void handleIntent(Intent intent) {
        if (intent != null) {
            // A new edit gets its timestamp id here; an id that is already non-zero is kept.
            initDraftId();

            if (intent.hasExtra("type")) {
                articleProperty.setType(intent.getIntExtra("type", articleProperty.getType()));
            }
            // Checked after "type", so a true "conversation" extra overrides any type extra with
            // 3.
            if (intent.getBooleanExtra("conversation", false)) {
                articleProperty.setType(3);
            }
            // getStringExtra returns null for a missing key, so these properties can become null.
            articleProperty.setLastVisitAlbumId(intent.getStringExtra("album_id"));
            editDraft = intent.getParcelableExtra("edit_extra_draft");
            articleProperty.setWsSeed(intent.getStringExtra("seed"));
            articleProperty.setTagId(intent.getStringExtra("tagId"));
            articleProperty.setFrontTagId(intent.getStringExtra("front_tagId"));
        }
    }

    public boolean hasDraft() {
        return editDraft != null && !editDraft.isEmpty();
    }

    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    //////////////////////view actions////////////////////////
    public void loadDraft() {
        // Captured so the async callback works with the draft as it was when loadDraft was called.
        final DraftArticleData finalDraft = editDraft;
        // The real-time backup is read on the io thread only when DraftManager is uninitialized or
        // reports a backup; otherwise a passed draft is applied at once without the loading
        // indicator.
        if (!DraftManager.INSTANCE.isInited() || DraftManager.INSTANCE.hasRealTimeDraftSync()) {
            getView().showLoading();
            Observable.just(finalDraft == null ? emptyDraft : finalDraft)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<DraftArticleData, DraftArticleData>() {
                        @Override
                        public DraftArticleData apply(DraftArticleData inputDraft) throws Exception {
                            DraftArticleData realDraft = DraftManager.INSTANCE.getRealTimeDraftSync();
                            if (realDraft == null) {
                                realDraft = emptyDraft;
                            }

                            // Example: with passed draft D and no backup, the result is D, and the
                            // subscriber then applies D because finalDraft is not null.
                            if (inputDraft != emptyDraft && realDraft == emptyDraft) realDraft = inputDraft;
                            return realDraft;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<DraftArticleData>() {
                        @Override
                        public void accept(DraftArticleData realDraft) throws Exception {
                            getView().hideLoading();
                            // no draft was passed in && a real-time draft backup exists
                            if (finalDraft == null && realDraft != emptyDraft) {
                                getView().showDraftConflict(realDraft, finalDraft);
                            } else {
                                if (finalDraft != null) {
                                    applyDraft(finalDraft);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On a read error only the loading indicator is cleared and no draft
                            // is applied.
                            getView().hideLoading();
                        }
                    });
        } else {
            if (finalDraft != null) {
                applyDraft(finalDraft);
            }
        }
    }

    public void applyDraft(DraftArticleData finalDraft) {
        if (finalDraft == null) {
            // Reached when the view passes back a null draft, for example the null finalDraft
            // given to showDraftConflict.
            getView().showToast("草稿加载失败");
        } else {
            // Adopting the draft's id makes later drafts from buildDraft carry the same id.
            restoring = true;
            draftId = finalDraft.getDraftId();
            articleProperty.setProperty(finalDraft);
            getView().showDraft(finalDraft);
            // Posted after the property update so subscribers receive the restored album id.
            EventBus.getDefault().post(new OnAlbumIdUpdateEvent(articleProperty.getLastVisitAlbumId()));
            restoring = false;
        }
    }

    public void applyArticleDetail(GetArticleDetailResponse getArticleDetailResponse) {
        restoring = true;

        // Synchronous lookup on the calling thread; when a draft already exists for this article,
        // its id is reused so later drafts carry it.
        DraftArticleData draftArticleData = DraftManager.INSTANCE.getDraftArticleDataByArticleIdSync(getArticleDetailResponse.articleId);
        if (draftArticleData != null) {
            this.draftId = draftArticleData.getDraftId();
        }

        articleProperty.update(getArticleDetailResponse);
        getView().showArticleDetail(getArticleDetailResponse);
        EventBus.getDefault().post(new OnAlbumIdUpdateEvent(articleProperty.getLastVisitAlbumId()));

        restoring = false;
    }

    public void autoSave(List<BaseItem> items) {
        // Edits that arrive during a restore are not autosaved and do not set dirty.
        if (!restoring) {
            getView().showTitleHint();

            dirty = true;
            // Snapshot of the caller's list, so changes made after this call do not reach the
            // background conversion.
            List<BaseItem> itemList = new ArrayList<>(items.size());
            itemList.addAll(items);

            // Each item is converted on the shared scheduler, and the lifted operator hands the
            // converted items to the subscriber as a single List.
            Observable.fromIterable(itemList)
                    .subscribeOn(scheduler)
                    .map(BaseItem::convertToDraftArticleItem)
                    .lift(new ListItemsTransformer<DraftArticleItem>())
                    .subscribe(new Consumer<List<DraftArticleItem>>() {
                        @Override
                        public void accept(@NonNull List<DraftArticleItem> draftItems) throws Exception {
                            // buildDraft runs on the scheduler thread, so it reads articleProperty
                            // and clears its wsSeed there.
                            DraftManager.INSTANCE.saveRealTimeDraftAsync(buildDraft(draftItems));
                        }
                    });
        }
    }

    public void saveDraft(List<BaseItem> items) {
        dirty = true;
        List<BaseItem> itemList = new ArrayList<>(items.size());
        itemList.addAll(items);

        // Same conversion as autoSave, but the built draft is delivered on the main thread to
        // SaveDraftObserver with loading and an error toast enabled.
        Observable.fromIterable(itemList)
                .subscribeOn(scheduler)
                .map(BaseItem::convertToDraftArticleItem)
                .lift(new ListItemsTransformer<DraftArticleItem>())
                .map(new Function<List<DraftArticleItem>, DraftArticleData>() {
                    @Override
                    public DraftArticleData apply(List<DraftArticleItem> draftItems) throws Exception {
                        return buildDraft(draftItems);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveDraftObserver(this, nextRequestId(), true, true));
    }

    public void syncDraft() {
        // With a passed-in draft, that draft is saved back unchanged; without one, the stored
        // draft is removed. Both are queued behind pending conversions on the shared scheduler.
        if (editDraft != null) {
            Observable.just(editDraft)
                    .subscribeOn(scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SaveDraftConsumer.create(DraftManager.INSTANCE));
        } else {
            scheduler.scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    removeDraft();
                }
            });
        }
    }

    public void clearRealTimeDraft() {
        DraftManager.INSTANCE.clearRealTimeDraftAsync();
    }

    public void preview(List<BaseItem> items, List<IArticleItemPlugin> articleItemPlugins) {
        // Empty content and then an empty title are rejected with a toast before any upload
        // starts.
        if (items == null || items.size() == 0) {
            getView().showToast("文章内容不能为空");
            return;
        }

        final ArticleProperty articleProperty = new ArticleProperty(this.articleProperty);

        if (TextUtils.isEmpty(articleProperty.getTitle())) {
            getView().showToast("文章标题不能为空");
            return;
        }

        // Used by PreviewObserver to report how long the whole preview took.
        final long startTime = System.currentTimeMillis();
        final int total = items.size();
        // One instance per preview call, because it counts the items it has started.
        ItemUploadFunction itemUploadFunction = new ItemUploadFunction(ArticleEditManager.this, total);
        // upload every item in order, then collect all of them into one list
        Observable.fromArray(items.toArray(new BaseItem[0]))
                .concatMapEager(itemUploadFunction)
                .buffer(total)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<List<PreviewArticleRequest.ArticleItem>, ObservableSource<PreviewArticleResponse>>() {
                    @Override
                    public ObservableSource<PreviewArticleResponse> apply(@NonNull List<PreviewArticleRequest.ArticleItem> articleItems) throws Exception {
                        PreviewArticleRequest previewArticleRequest = new PreviewArticleRequest();
                        previewArticleRequest.isPublic = articleProperty.isPublic();
                        previewArticleRequest.previewId = articleProperty.getPreviewId();
                        previewArticleRequest.articleId = articleProperty.getArticleId();
                        previewArticleRequest.tagId = articleProperty.getTagId();
                        previewArticleRequest.templateId = articleProperty.getTemplateId();
                        previewArticleRequest.title = articleProperty.getTitle();
                        previewArticleRequest.type = articleProperty.getType();
                        previewArticleRequest.frontTagId = articleProperty.getFrontTagId();
                        // albumId is set only when a last visited album id is present.
                        if (!TextUtils.isEmpty(articleProperty.getLastVisitAlbumId())) {
                            previewArticleRequest.albumId = articleProperty.getLastVisitAlbumId();
                        }
                        previewArticleRequest.contents = new ArrayList<>();
                        previewArticleRequest.contents.addAll(articleItems);
                        // Plugins see the request after contents are filled and before the title
                        // font extra is added.
                        if (articleItemPlugins != null) {
                            for (IArticleItemPlugin articleItemPlugin : articleItemPlugins) {
                                articleItemPlugin.onPreviewPrepared(previewArticleRequest, items);
                            }
                        }

                        if (!TextUtils.isEmpty(articleProperty.getTitleFontId())) {
                            previewArticleRequest.extra = new PreviewArticleRequest.ArticleExtra();
                            previewArticleRequest.extra.titleFontId = articleProperty.getTitleFontId();
                        }
                        // View calls must run on the main thread, so progress is posted there and
                        // reports total of total before the network call.
                        AndroidSchedulers.mainThread().scheduleDirect(() -> getView().onTextChanged(total, total, "正在发布文章..."));
                        // The call's result is observed on the main thread and handled by
                        // PreviewObserver.
                        return VapManager.INSTANCE.getService(PreviewApi.class).preview(previewArticleRequest);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PreviewObserver(this, nextRequestId(), startTime));
    }

    public void cancelPreview() {
        // Does nothing when no preview is in flight; disposing stops the remaining uploads and the
        // preview call.
        if (previewDisposable != null) {
            nextRequestId();
            previewDisposable.dispose();
            previewDisposable = null;
        }
    }

    public void removeDraft() {
        // The draft-id removal runs only when removal by article id returns false.
        if (!DraftManager.INSTANCE.removeDraftByArticleIdAsync(articleProperty.getArticleId())) {
            DraftManager.INSTANCE.removeDraftByDraftIdAsync(draftId);
        }
    }

    public void releaseItems(List<BaseItem> items) {
        // releaseResource runs for each item on the io thread; the empty subscriber only starts
        // the chain.
        Observable.fromArray(items.toArray(new BaseItem[0]))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<BaseItem>() {
                    @Override
                    public void accept(@NonNull BaseItem baseItem) throws Exception {
                        baseItem.releaseResource();
                    }
                }).subscribe(new Consumer<BaseItem>() {
            @Override
            public void accept(@NonNull BaseItem baseItem) throws Exception {
            }
        });
    }

    public void connectWs() {
        // Uses the seed from the launch intent, so this must run before buildDraft clears it.
        WsClient.getInstance().connect(getProperty().getWsSeed());
        WsClient.getInstance().addListener(wsListener);
    }

    private DraftArticleData buildDraft(List<DraftArticleItem> draftItems) {
        // The first draft built for a new edit fixes draftId, and every later draft reuses it.
        initDraftId();
        DraftArticleData draftArticleData = new DraftArticleData();
        // This clears the seed on the live articleProperty, not only on the draft, so getWsSeed
        // returns an empty string afterwards.
        clearWsSeed();
        draftArticleData.setProperty(articleProperty);
        draftArticleData.setDraftId(draftId);
        draftArticleData.setItems(draftItems);
        draftArticleData.setArticleModifyTime(new Date().getTime());
        return draftArticleData;
    }

    private void initDraftId() {
        // Example: if draftId is 0 and the clock reads T milliseconds, draftId becomes T; any
        // non-zero id is left unchanged.
        this.draftId = this.draftId == 0 ? System.currentTimeMillis() : this.draftId;
    }

    /**
     * clear old wsSeed before the property is saved into a draft.
     */
    private void clearWsSeed() {
        articleProperty.setWsSeed("");
    }

}
