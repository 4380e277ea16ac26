/*
 * Shows one article's comments in a refreshable, paged list, with an input box for adding a
 * comment. createPresenter runs inside super.onCreate and reads articleId; onCreate then binds the
 * views, wires the adapter's click handler, registers with EventBus and starts both the comment
 * load and the article-detail load. The presenter answers through the CommentListView methods: the
 * article detail is kept so canDelete can compare its author with the signed-in user, and a delete
 * result updates the adapter and may post a CommentCountChangedEvent. Replies made in
 * ReplyCommentDialog come back as ReplyCommentSuccessEvent and trigger a full reload.
 */
package com.jalnelix.tuwen.article.comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.article.comment.api.AddCommentApi;
import com.jalnelix.tuwen.article.comment.model.request.AddCommentParam;
import com.jalnelix.tuwen.article.comment.model.response.CommentDetailResponse;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.model.eventbus.CommentCountChangedEvent;
import com.jalnelix.tuwen.model.eventbus.ReplyCommentSuccessEvent;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadingStateView;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreActivity;
import com.jalnelix.tuwen.ui.view.LoadingView;
import com.jalnelix.tuwen.ui.view.UiKitRefreshWrapperLayout;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.VapCore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论列表 (/article_comments?articleId=): read, write, reply to and delete the comments of one
 * article. The comment's author and the article's author may delete a comment.
 */
public class CommentDetailActivity extends RefreshLoadMoreActivity<CommentListView, CommentListPresenter>
        implements CommentListView {

    @BindView(R.id.comment_list_refresh_container)
    protected UiKitRefreshWrapperLayout refreshWrapper;
    @BindView(R.id.comment_list)
    protected RecyclerView commentList;
    @BindView(R.id.loading_view_container)
    protected LoadingView loadingView;
    @BindView(R.id.comment_input)
    protected EditText commentInput;
    @BindView(R.id.comment_send)
    protected TextView sendView;

    /**
     * The adapter is both the RecyclerView adapter and the load-more data callback, so refresh and
     * paging results land in this one list.
     */
    private final CommentListAdapter adapter = new CommentListAdapter();
    /**
     * Read once in createPresenter, then passed to every comment load, the article-detail load and
     * each new comment.
     */
    private String articleId;
    /**
     * Null until showArticleDetail runs; while it is null, only a comment's own author can delete
     * it.
     */
    private GetArticleDetailResponse article;

    @NonNull
    @Override
    public CommentListPresenter createPresenter() {
        // Runs inside super.onCreate, after the url parameters were read.
        putExtraFromParams("articleId", String.class);
        // The presenter is built with this id, so it has to be read here, before the presenter
        // exists.
        articleId = getIntent().getStringExtra("articleId");
        return new CommentListPresenter(articleId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        initToolbar();
        setTitle(R.string.comment_list_title);
        // Must come after setContentView so the views exist, and before sendView is used on the
        // next line.
        ButterKnife.bind(this);
        sendView.setOnClickListener(v -> submitComment());
        adapter.setListener(new CommentClickHandler());
        initRefreshManager();
        EventBus.getDefault().register(this);
        // Both loads start together, and the article detail may arrive after the comments; until
        // it does, canDelete knows only the comment authors.
        loadComments();
        getPresenter().loadArticleDetail(articleId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the default EventBus would keep
        // delivering events to, and holding, the finished activity.
        EventBus.getDefault().unregister(this);
    }

    void loadComments() {
        // The result of this refresh replaces the whole list through the adapter's onRefreshData.
        // It is used at start and after each reply event.
        getPresenter().refresh(true, false, articleId);
    }

    private void submitComment() {
        // readComment returns null, after showing its own toast, for an empty text or one over 100
        // characters, so nothing is sent. Login is checked only after the text passes.
        String content = CreateCommentActivity.readComment(this, commentInput);
        if (content != null && CreateCommentActivity.checkLogin(this)) {
            showLoading();
            AddCommentParam param = new AddCommentParam();
            param.articleId = articleId;
            param.content = content;
            // The callback is given this activity, so the send result reaches this screen.
            VapCore.getInstance().createService(AddCommentApi.class)
                    .addComment(param, new CommentDetailAddCallback(this));
        }
    }

    /**
     * A reply sent from ReplyCommentDialog shows in the list after a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReplyCommentSuccessEvent event) {
        // A full reload rather than an insert, so the list and its paging start again from the
        // refreshed data.
        loadComments();
    }

    boolean canDelete(CommentDetailResponse.ItemsBean item) {
        // Not signed in, or no login response available, means no comment can be deleted.
        if (!AccountManager.isLoggedIn() || AccountManager.getLoginResponse() == null) {
            return false;
        }
        String me = AccountManager.getLoginResponse().userId;
        // Example: user "u1" may delete a comment whose authorId is "u1", or any comment on an
        // article whose authorId is "u1". A null userId denies every delete.
        return me != null && (me.equals(item.authorId) || (article != null && me.equals(article.authorId)));
    }

    @Override
    public void showArticleDetail(GetArticleDetailResponse article) {
        this.article = article;
    }

    @Override
    public void showError(Status status) {
        ToastUtils.showToast(this, getErrorMessage(status));
    }

    @Override
    public void showCommentDeleted(String commentId) {
        hideLoading();
        // removeComment returns false when the id is no longer in the list, and then the count
        // event is not posted. This way the count drops only once per comment actually removed.
        if (adapter.removeComment(commentId)) {
            EventBus.getDefault().post(new CommentCountChangedEvent(false));
        }
        // The toast shows even when the comment was already gone from the list.
        ToastUtils.showToast(this, getString(R.string.comment_deleted));
        // Deleting the last shown comment switches to the empty state without a reload.
        if (adapter.getItemCount() == 0) {
            showEmpty();
        }
    }

    @Override
    public void showDeleteError(Status status) {
        // The loading shown by the delete dialog's positive action is hidden on either outcome,
        // success or error.
        hideLoading();
        ToastUtils.showToast(this, getErrorMessage(status));
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return commentList;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected RefreshLayout getRefreshLayout() {
        return refreshWrapper;
    }

    @Override
    protected LoadingStateView getStatusView() {
        return loadingView;
    }

    @Override
    protected View getContentView() {
        return refreshWrapper;
    }

    @Override
    protected LoadMoreAdapter getDataCallback() {
        return adapter;
    }

    /**
     * A tap opens the reply dialog; a long tap on a comment this user may delete asks to delete it.
     */
    private class CommentClickHandler implements CommentListAdapter.CommentClickListener {
        @Override
        public void onCommentClick(CommentDetailResponse.ItemsBean item) {
            // When the user is not signed in, checkLogin opens the login page and no reply dialog
            // is shown.
            if (CreateCommentActivity.checkLogin(CommentDetailActivity.this)) {
                ReplyCommentDialog dialog = new ReplyCommentDialog(CommentDetailActivity.this);
                dialog.setItem(item);
                dialog.show();
            }
        }

        @Override
        public boolean onCommentLongClick(CommentDetailResponse.ItemsBean item) {
            // Returning false leaves the long press unconsumed, and no dialog appears.
            if (!canDelete(item)) {
                return false;
            }
            new MaterialDialog.Builder(CommentDetailActivity.this)
                    .title(getString(R.string.comment_delete_title))
                    .content(getString(R.string.comment_delete_content))
                    .positiveText(getString(R.string.comment_delete_ok))
                    .negativeText(getString(R.string.comment_delete_cancel))
                    .negativeColor(getResources().getColor(R.color.txt_color_gray))
                    .onPositive((dialog, which) -> {
                        // The loading shown here is hidden again by showCommentDeleted or
                        // showDeleteError.
                        showLoading();
                        getPresenter().deleteComment(item.commentId);
                    })
                    .show();
            // Returning true consumes the long press, so the plain click handler does not also
            // fire.
            return true;
        }
    }
}
