/*
 * Binds EditActivity's views: the constructor looks up each required view in source and assigns it
 * to the activity's field, and it wires txt_expand clicks to onExpandItemClick through
 * ExpandClickListener. unbind clears those fields and the click listener, and it may be called
 * only once.
 */
package com.jalnelix.tuwen.article.edit;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.guide.GuideLayer;

public class EditActivity_ViewBinding<T extends EditActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View txtExpandView;

    public EditActivity_ViewBinding(final T target, final View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'",
                Toolbar.class);
        target.recArticleList = Utils.findRequiredViewAsType(source, R.id.rec_article_list,
                "field 'recArticleList'", RecyclerView.class);
        // Throws when the view is missing; the message names both the field and the click method.
        View view = Utils.findRequiredView(source, R.id.txt_expand, "field 'txtExpand' and method 'onExpandItemClick'");
        target.txtExpand = Utils.castView(view, R.id.txt_expand, "field 'txtExpand'", TextView.class);
        txtExpandView = view;
        view.setOnClickListener(new ExpandClickListener(this, target));

        target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView
                .class);
        target.guideLayer = Utils.findRequiredViewAsType(source, R.id.guide_layer, "field 'guideLayer'",
                GuideLayer.class);
    }

    @Override
    public void unbind() {
        final T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.recArticleList = null;
        target.txtExpand = null;
        target.txtCount = null;
        target.guideLayer = null;

        txtExpandView.setOnClickListener(null);
        txtExpandView = null;

        this.target = null;
    }
}
