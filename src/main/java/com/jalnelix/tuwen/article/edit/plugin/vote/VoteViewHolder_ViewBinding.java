/*
 * Wires VoteViewHolder to its layout. The constructor looks up the title text, edit text and
 * delete views and assigns the text views to the holder. It attaches debounced listeners that call
 * the holder's click methods. unbind reverses this and may run only once.
 */
package com.jalnelix.tuwen.article.edit.plugin.vote;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class VoteViewHolder_ViewBinding<T extends VoteViewHolder> implements Unbinder {
    protected T target;
    /**
     * The views are kept so unbind can detach listeners from the same views.
     */
    private View txtEditView;
    private View imgDelView;

    public VoteViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.txtVoteTitle = Utils.findRequiredViewAsType(source, R.id.txt_vote_title, "field 'txtVoteTitle'", TextView.class);
        View view;
        // findRequiredView fails with the given description if the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.txt_edit, "field 'txtVoteEdit' and method 'onTxtEditClick'");
        target.txtVoteEdit = Utils.castView(view, R.id.txt_edit, "field 'txtVoteEdit'", TextView.class);
        this.txtEditView = view;
        view.setOnClickListener(new VoteEditClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.img_del, "method 'onImgDelClick'");
        this.imgDelView = view;
        view.setOnClickListener(new VoteDelClickListener(this, target));
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txtVoteTitle = null;
        target.txtVoteEdit = null;

        this.txtEditView.setOnClickListener(null);
        this.txtEditView = null;
        this.imgDelView.setOnClickListener(null);
        this.imgDelView = null;

        this.target = null;
    }
}
