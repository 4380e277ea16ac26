/*
 * Load-more footer holder that switches between a fish-path loading animation and a status text.
 * setState starts or finishes the fish animation, while onStateChanged picks the complete or error
 * text and queues a cross-fade that slides one view in and the other out. Taps reach the retry
 * listener only in the ERROR state.
 */
package com.jalnelix.tuwen.ui.template.custom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.widget.animation.AnimatorQueue;
import com.jalnelix.tuwen.ui.adapter.LoadMoreWrapper;
import com.jalnelix.tuwen.ui.view.FishPathView;

/**
 *  封装loadmore状态的 loading/error 显示
 */

public class TabLoadMoreViewHolder extends LoadMoreWrapper.LoadMoreViewHolder {
    /**
     * Each state change enqueues its transition here instead of starting it directly.
     */
    private AnimatorQueue animationPlayer = new AnimatorQueue();

    @BindView(R.id.txt_complete)
    TextView txtComplete;

    @BindView(R.id.fish_path_view)
    FishPathView fishPathView;

    @SuppressLint("Recycle")
    public TabLoadMoreViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rec_tab_item_load_more, parent, false));
        ButterKnife.bind(this, itemView);
        // The text starts invisible, so the first non-loading transition is what fades it in.
        txtComplete.setAlpha(0f);
    }

    @Override
    public void setRetryListener(final View.OnClickListener listener) {
        itemView.setOnClickListener(v -> {
            // The state is read at click time, so a listener set once keeps working across later
            // state changes.
            if (getState() == State.ERROR) {
                listener.onClick(v);
            }
        });
    }

    @Override
    public void setState(@NonNull State state) {
        super.setState(state);
        if (state == State.LOADING) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    protected void onStateChanged(State oldState, State newState) {
        Resources res = itemView.getResources();
        // Defaults to the complete text, and only ERROR replaces it, so any other non-loading
        // state shows the complete text.
        String message = res.getString(R.string.load_more_complete);
        switch (newState) {
            case ERROR:
                message = res.getString(R.string.load_more_error);
                break;
        }
        txtComplete.setText(message);

        // LOADING brings the fish view in and the text out; any other state does the reverse.
        if (newState == State.LOADING) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    createEnterAnimator(fishPathView),
                    createExitAnimator(txtComplete));
            animationPlayer.enqueue(animatorSet);
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    createEnterAnimator(txtComplete),
                    createExitAnimator(fishPathView));
            animationPlayer.enqueue(animatorSet);
        }
    }

    private void showLoading() {
        fishPathView.startAnimation();
    }

    private void hideLoading() {
        fishPathView.finishAnimation();
    }

    private Animator createExitAnimator(final View view) {
        ObjectAnimator transform = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        // Example: a 40px-tall view slides from 0 up to -40 while fading out; the height is read
        // now, so a view not yet laid out has height 0 and only fades.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(transform, translationY);
        return animatorSet;
    }

    private Animator createEnterAnimator(final View view) {
        ObjectAnimator transform = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        // Mirror of the exit: the view starts one height below its place and rises to 0 while
        // fading in.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(transform, translationY);
        return animatorSet;
    }
}
