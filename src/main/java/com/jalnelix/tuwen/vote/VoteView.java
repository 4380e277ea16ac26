/*
 * Declares no methods; marks VoteActivity as the view type VotePresenter expects.
 */
package com.jalnelix.tuwen.vote;

import com.jalnelix.tuwen.mvp.MvpView;

public interface VoteView extends MvpView {
}
