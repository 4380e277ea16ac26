/*
 * Full-screen dialog fragment whose show and dismiss calls pass through a state machine, so
 * repeated calls are ignored and closing waits for a subclass animation. dismiss moves to
 * DISSMISSING and asks dismissAnimated to run with a callback; when that callback is still
 * current, it resets to IDEL and does the real DialogFragment dismissal. FullLayoutDialog reads
 * the same state to let that final close through. Subclasses build their content in
 * onContentViewCreated.
 */
package com.jalnelix.tuwen.ui.frgament;

import android.animation.Animator;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jalnelix.tuwen.R;

public abstract class TranslateFullLayoutDialogFragment extends DialogFragment {

    /**
     * Receives the finished animation object once it ends.
     */
    public interface AnimationEndCallback {
        void onAnimationFinished(Object animation);
    }

    /**
     * Turns an Animator listener into a callback that fires on end events only; the callback must
     * not be null.
     */
    public static class AnimationEndAdapter implements Animator.AnimatorListener {
        private AnimationEndCallback callback;

        public AnimationEndAdapter(AnimationEndCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            callback.onAnimationFinished(animation);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * IDEL means nothing is shown or a dismissal has finished; the guards below ignore repeat
     * calls in the other states.
     */
    public enum ShowState {
        IDEL,
        SHOWING,
        SHOW,
        DISSMISSING
    }

    protected ShowState showState = ShowState.IDEL;

    /**
     * Goes up by one with each dismiss callback; a callback acts only while its token is still the
     * latest.
     */
    protected int showToken = 0;


    protected View.OnLayoutChangeListener layoutChangeListener =
            new DescTextWatcher(this);



    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns 0 instead of a back-stack id when already showing.
        if (showState == ShowState.SHOW || showState == ShowState.SHOWING) {
            return 0;
        }
        showState = ShowState.SHOWING;
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (showState == ShowState.SHOW || showState == ShowState.SHOWING) {
            return;
        }
        showState = ShowState.SHOWING;
        super.show(manager,tag);
    }

    @Override
    public void dismiss() {
        // A repeated dismiss while closing or idle is ignored, so only one animation runs.
        if (showState == ShowState.DISSMISSING || showState == ShowState.IDEL) {
            return;
        }
        showState = ShowState.DISSMISSING;
        dismissAnimated(createDismissCallback());
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (showState == ShowState.DISSMISSING || showState == ShowState.IDEL) {
            return;
        }
        showState = ShowState.DISSMISSING;
        dismissAnimated(createDismissCallback());
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Translate_Full_Layout);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The custom dialog routes dialog-level dismissals into the animated path.
        return new FullLayoutDialog(this, getActivity(),getTheme());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view starts invisible, and the layout listener is attached before the subclass setup
        // so it sees the first layout.
        view.setVisibility(View.INVISIBLE);
        view.addOnLayoutChangeListener(layoutChangeListener);
        onContentViewCreated(view, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        // Removes the same listener instance that was added in onViewCreated.
        getView().removeOnLayoutChangeListener(layoutChangeListener);
        super.onDestroyView();
    }
    protected void dismissInternal() {
        // Skips the dismissal when the manager is gone or destroyed. It allows state loss because
        // it runs later, from an animation callback.
        if (getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
            super.dismissAllowingStateLoss();
        }
    }

    protected AnimationEndCallback createDismissCallback() {
        // Each call invalidates earlier callbacks: once tokens 1 and 2 have been handed out, only
        // the callback holding 2 can finish.
        final int token = ++showToken;
        return animation -> {
            if (showState == ShowState.DISSMISSING && token == showToken) {
                // IDEL is set first so that FullLayoutDialog.dismiss, reached through the real
                // dismissal, closes directly instead of starting another animated dismissal.
                this.showState = ShowState.IDEL;
                this.dismissInternal();
            }
        };
    }

    protected abstract void onContentViewCreated(View view, Bundle savedInstanceState);

    protected abstract void showAnimated(AnimationEndCallback callback);

    /**
     * The callback must be invoked when the animation ends; otherwise the state stays DISSMISSING
     * and the dialog never closes.
     */
    protected abstract void dismissAnimated(AnimationEndCallback callback);
}
