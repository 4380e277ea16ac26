/*
 * Holds the loaded comments for one article's list and draws each as a row. onRefreshData replaces
 * the list and onMoreData appends a page, both followed by one full notify; removeComment drops a
 * single row after a delete. Taps and long taps go to the listener the activity sets; with no
 * listener, taps do nothing and long taps are not consumed.
 */
package com.jalnelix.tuwen.article.comment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.comment.model.response.CommentDetailResponse;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of one article, newest page first; a tap asks to reply, a long tap to delete.
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentViewHolder>
        implements LoadMoreAdapter<CommentDetailResponse, CommentDetailResponse> {

    private final List<CommentDetailResponse.ItemsBean> comments = new ArrayList<>();
    private CommentClickListener listener;

    public void setListener(CommentClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list itself, so changes made through it are not announced to the
     * RecyclerView.
     */
    public List<CommentDetailResponse.ItemsBean> getComments() {
        return comments;
    }

    @Override
    public void onRefreshData(CommentDetailResponse response) {
        comments.clear();
        // Clearing first and then reusing onMoreData means a refresh whose items are null shows an
        // empty list.
        onMoreData(response);
    }

    @Override
    public void onMoreData(CommentDetailResponse response) {
        // response must not be null. Null items add nothing but still notify, as with an empty
        // last page.
        if (response.items != null) {
            comments.addAll(response.items);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the comment with this id; returns whether one was there.
     */
    public boolean removeComment(String commentId) {
        for (int i = 0; i < comments.size(); i++) {
            // commentId is the receiver here, so it must not be null, and a comment whose own
            // commentId is null never matches.
            if (commentId.equals(comments.get(i).commentId)) {
                comments.remove(i);
                // Only the first match is removed and animated; any duplicate with the same id
                // stays in the list.
                notifyItemRemoved(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        final CommentDetailResponse.ItemsBean item = comments.get(position);
        // With no author, the avatar and nickname are not set for this row.
        if (item.author != null) {
            holder.avatarView.setImageUrl(item.author.headImg);
            holder.nicknameView.setText(item.author.nickName);
        }
        holder.contentView.setText(item.content);
        holder.timeView.setText(item.createTimeFormat);
        // A reply shows the comment it answers below its own text.
        if (item.parentAuthor != null) {
            holder.parentView.setVisibility(View.VISIBLE);
            holder.parentView.setText(holder.itemView.getContext().getString(R.string.comment_reply_format,
                    item.parentAuthor.nickName, item.parentContent));
        } else {
            // Holders are recycled, so hiding the parent line here stops a reply's parent text
            // from showing on a later plain comment.
            holder.parentView.setVisibility(View.GONE);
        }
        // The listeners are set on each bind so that they capture this row's item.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCommentClick(item);
            }
        });
        // With a null listener this returns false, so the long press is not consumed.
        holder.itemView.setOnLongClickListener(v -> listener != null && listener.onCommentLongClick(item));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        final WdImageView avatarView;
        final TextView nicknameView;
        final TextView contentView;
        final TextView parentView;
        final TextView timeView;

        CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = (WdImageView) itemView.findViewById(R.id.avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.nickname);
            contentView = (TextView) itemView.findViewById(R.id.comment_detail);
            parentView = (TextView) itemView.findViewById(R.id.comment_parent);
            timeView = (TextView) itemView.findViewById(R.id.time);
        }
    }

    /**
     * Set by the activity. The value onCommentLongClick returns tells the row whether the long
     * press was handled.
     */
    public interface CommentClickListener {
        void onCommentClick(CommentDetailResponse.ItemsBean item);

        boolean onCommentLongClick(CommentDetailResponse.ItemsBean item);
    }
}
