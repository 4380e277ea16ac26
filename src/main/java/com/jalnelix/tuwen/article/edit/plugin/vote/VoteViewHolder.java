/*
 * List row for a vote block. It shows the title, hides the edit action once the vote is published,
 * and reports taps as EventBus events. Edit posts a VoteEditEvent for the plugin, and delete posts
 * a RequestRemoveBaseItemEvent. Rows can be dragged and swiped.
 */
package com.jalnelix.tuwen.article.edit.plugin.vote;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.model.event.RequestRemoveBaseItemEvent;
import com.jalnelix.tuwen.article.edit.widget.BaseTalkViewHolder;
import com.jalnelix.tuwen.article.edit.widget.EditAnalytics;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * 投票viewholder
 */
public class VoteViewHolder extends BaseTalkViewHolder<VoteItem> {

    @BindView(R.id.txt_vote_title)
    TextView txtVoteTitle;//投票标题
    @BindView(R.id.txt_edit)
    TextView txtVoteEdit;//投票编辑

    public VoteViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_edit_vote, parent, false));
        // Binding after inflation fills the @BindView fields and wires both click handlers on the
        // item view.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(VoteItem data) {
        // An empty or missing title leaves the text view as it is.
        if (null != data.getVoteDO() && !TextUtils.isEmpty(data.getVoteDO().voteTitle)) {
            txtVoteTitle.setText(data.getVoteDO().voteTitle);
        }
        // Hiding the edit action matches the plugin, which also refuses to edit a vote with an id.
        if (!TextUtils.isEmpty(data.getVoteId())) {//说明投票是已经发布的，此时不允许再次编辑
            txtVoteEdit.setVisibility(View.GONE);
        } else {
            txtVoteEdit.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.txt_edit)
    public void onTxtEditClick() {
        // When data is null, no report or event is sent.
        if (null != data) {
            EditAnalytics.report(new String[]{"edit_vote"});
            EventBus.getDefault().post(new VoteEditEvent(data));
        }
    }

    @OnClick(R.id.img_del)
    public void onImgDelClick() {
        if (null != data) {
            EventBus.getDefault().post(new RequestRemoveBaseItemEvent(data));
        }
    }

    @Override
    public boolean canDrag() {
        return true;
    }


    @Override
    public boolean canSwipe() {
        return true;
    }

    /**
     * Factory registered for view type 7. create delegates to createViewHolder, which a subclass
     * can override to supply another holder.
     */
    public static class VoteViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {

        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            return createViewHolder(parent);
        }

        protected VoteViewHolder createViewHolder(@NonNull ViewGroup parent) {
            return new VoteViewHolder(parent);
        }
    }
}
