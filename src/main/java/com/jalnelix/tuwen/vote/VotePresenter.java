/*
 * Presenter for the vote screen; it only keeps the given context and reports VoteView as its view
 * class.
 */
package com.jalnelix.tuwen.vote;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jalnelix.tuwen.mvp.MvpPresenter;

public class VotePresenter extends MvpPresenter<VoteView> {

    private Context context;

    public VotePresenter(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    protected Class getViewClass() {
        return VoteView.class;
    }
}
