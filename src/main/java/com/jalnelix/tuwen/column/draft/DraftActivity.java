/*
 * Lists locally saved drafts and lets the user open or delete them. On create it binds views, puts
 * the adapter behind a swipe wrapper, asks the presenter to load drafts, and registers with
 * EventBus; the presenter answers later through showDrafts. Row taps arrive as JumpToEditEvent and
 * go either to the music album editor or to the post editor, while a SaveDraftEvent triggers a
 * full reload. Deleting goes through a confirmation dialog that removes the row first, then the
 * stored draft, and then broadcasts DelDraftEvent.
 */
package com.jalnelix.tuwen.column.draft;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.model.data.DraftArticleData;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.event.SaveDraftEvent;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.model.eventbus.DelDraftEvent;
import com.jalnelix.tuwen.musicalbum.detail.MusicAlbumParam;
import com.jalnelix.tuwen.musicalbum.vap.TemplateRespDTO;
import com.jalnelix.tuwen.mvp.MvpToolbarActivity;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.ui.swipe.DraftSwipeWrapper;
import com.jalnelix.tuwen.ui.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DraftActivity extends MvpToolbarActivity implements DraftView {
    @BindView(R.id.draft_list)
    RecyclerView draftList;
    @BindView(R.id.draft_loading_view)
    LoadingView loadingView;

    /**
     * Set by DraftScrollListener once the first visible row is past index 20; onTitleClick only
     * scrolls to the top while it is true.
     */
    boolean showBackToTop;

    /**
     * Created once in setupList; confirmDelete and showDrafts use it directly, while the
     * RecyclerView only sees it through swipeWrapper.
     */
    private DraftAdapter adapter;
    private DraftSwipeWrapper swipeWrapper;

    @NonNull
    @Override
    public MvpPresenter2 createPresenter() {
        // newPresenter supplies the DraftPresenter that the rest of this class casts
        // getPresenter() to.
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);

        initToolbar();
        setTitle("草稿");

        // bindViews must run before setupList, because setupList uses draftList, which ButterKnife
        // fills in.
        bindViews();
        setupList();

        ((DraftPresenter) getPresenter()).loadDrafts();

        // Subscribes the two @Subscribe handlers below, and onDestroy unregisters to match, so
        // events stop reaching a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any open swipe menu each time the screen comes back to the foreground.
        swipeWrapper.setMenuVisibility(false);
    }

    @Override
    protected void onTitleClick(final View v) {
        // Only acts once the list has scrolled far enough for the title to show the back-to-top
        // prompt.
        if (showBackToTop) {
            draftList.smoothScrollToPosition(0);
        }
    }

    /**
     * 点击草稿项后回到编辑页
     */
    @Subscribe
    public void onRequestJumpToEditEvent(final JumpToEditEvent event) {
        // No threadMode is given, so EventBus delivers on the posting thread; DraftItemHolder
        // posts from its click listener, which runs on the main thread.
        openDraft(event.article);
    }

    /**
     * Reloads and re-sorts the whole list on the main thread whenever a draft save is announced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveDraftEvent(@NonNull final SaveDraftEvent event) {
        ((DraftPresenter) getPresenter()).loadDrafts();
    }

    @NonNull
    public DraftPresenter newPresenter() {
        return new DraftPresenter(this);
    }

    private void bindViews() {
        ButterKnife.bind(this);
        // The loading view also serves as the empty state (see showEmptyView), so it starts
        // hidden.
        loadingView.setVisibility(View.GONE);
    }

    private void setupList() {
        // Keeps an existing adapter, so only the wrapper and the list wiring are rebuilt.
        if (adapter == null) {
            adapter = new DraftAdapter();
        }
        // The wrapper's menu click reports the row position to confirmDelete; the wrapper, not the
        // bare adapter, is what the RecyclerView displays.
        swipeWrapper = new DraftSwipeWrapper(adapter).setMenuClickListener(this::confirmDelete);
        draftList.setLayoutManager(new LinearLayoutManager(this));
        draftList.setAdapter(swipeWrapper);
        // Keeps showBackToTop and the title text in step with the scroll position.
        draftList.addOnScrollListener(new DraftScrollListener(this));
    }

    private void openDraft(final DraftArticleData data) {
        // Ignores an event that carries no draft.
        if (data == null) {
            return;
        }
        // Only type 1 drafts that have an item list go to the music album editor; anything else,
        // including type 1 with null items, opens the post editor.
        if (data.getItems() != null && data.getType() == 1) {
            openMusicAlbumEditor(data);
        } else {
            openArticleEditor(data);
        }
    }

    private void openMusicAlbumEditor(DraftArticleData data) {
        // Collects each item's url in item order to rebuild the image list for the album screen.
        ArrayList<String> imgUrlList = new ArrayList<>();
        for (DraftArticleItem item : data.getItems()) {
            imgUrlList.add(item.getUrl());
        }
        TemplateRespDTO.ArticleTemplate template = new TemplateRespDTO.ArticleTemplate();
        template.id = String.valueOf(data.getTemplateId());
        template.bgMusicId = data.getBgMusicId();
        MusicAlbumParam param = new MusicAlbumParam();
        param.pageStat = "2";
        param.imgUrlList = imgUrlList;
        param.template = template;
        param.previewId = data.getPreviewId();
        // The numeric draft id is passed as a string tag, just as templateId is converted with
        // String.valueOf above.
        param.draftTag = String.valueOf(data.getDraftId());
        PageRouter.openMusicAlbumDetail(this, param);
    }

    private void openArticleEditor(DraftArticleData data) {//普通文章类型
        Bundle callBackBundle = new Bundle();
        // The whole draft travels as a Parcelable under edit_extra_draft for the /post page.
        callBackBundle.putParcelable("edit_extra_draft", data);
        PageRouter.openWithBundle(this, PageRouter.buildJalnelixUrl("/post"), callBackBundle);
    }

    private void confirmDelete(final int position) {
        new MaterialDialog.Builder(this)
            .title("是否要删除草稿~")
            .content("草稿被删除后将无法找回!")
            .positiveText("删除")
            .negativeText("取消")
            .negativeColor(getResources().getColor(R.color.txt_color_gray))
            .onPositive((dialog, which) -> {
                // Removes the row at the position the swipe menu reported and gets back the draft
                // to delete from storage.
                DraftArticleData data = adapter.removeItem(position);

                // A result of 0 from removeDraftSync switches the screen to the empty view.
                int result = ((DraftPresenter) getPresenter()).removeDraft(data);
                // Posted whatever the result, so any DelDraftEvent subscriber hears about the
                // deletion.
                EventBus.getDefault().post(new DelDraftEvent());

                if (result == 0) {
                    showEmptyView();
                }
            })
            .onNegative((dialog, which) -> swipeWrapper.setMenuVisibility(true)).show();
    }

    @Override
    protected void onStop() {
        hideLoading();
        super.onStop();
    }

    @Override
    public void showDrafts(final List<DraftArticleData> items) {
        // An empty result shows the empty view; otherwise the list replaces the adapter's contents
        // wholesale.
        if (items.isEmpty()) {
            showEmptyView();
        } else {
            draftList.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            adapter.setItems(items);
        }
    }

    private void showEmptyView() {
        // The loading view is reused as the empty state, so the list is hidden while it is shown.
        draftList.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.show();
    }

}
