/*
 * Carries the tapped VoteItem to the vote plugin's onChangeVoteEvent handler.
 */
package com.jalnelix.tuwen.article.edit.plugin.vote;

/**
 * 点击投票的编辑事件
 */
public class VoteEditEvent {
    public final VoteItem voteItem;

    public VoteEditEvent(VoteItem voteItem) {
        this.voteItem = voteItem;
    }
}
