/*
 * Binds each view field of SelectImgPreviewActivity to its view by id, using Butterknife's
 * findRequiredViewAsType, which throws when a required view is missing. unbind sets all seven
 * fields and its own target to null. A second unbind throws IllegalStateException, because the
 * target is already cleared.
 */
package com.jalnelix.tuwen.imageselector;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class SelectImgPreviewActivity_ViewBinding<T extends SelectImgPreviewActivity> implements Unbinder {
    protected T target;

    public SelectImgPreviewActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_sel_img_preview_title, "field 'txtTitle'", TextView.class);
        target.txtComplete = Utils.findRequiredViewAsType(source, R.id.txt_sel_img_continue, "field 'txtComplete'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.txtChoose = Utils.findRequiredViewAsType(source, R.id.txt_choose, "field 'txtChoose'", TextView.class);
        target.txtAlreadySelect = Utils.findRequiredViewAsType(source, R.id.txt_already_select, "field 'txtAlreadySelect'", TextView.class);
        target.owner = Utils.findRequiredViewAsType(source, R.id.txt_owner, "field 'owner'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The null target marks bindings that were already cleared, so a repeated unbind is
        // refused rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txtTitle = null;
        target.txtComplete = null;
        target.viewPager = null;
        target.txtChoose = null;
        target.txtAlreadySelect = null;
        target.owner = null;
        target.toolbar = null;

        this.target = null;
    }
}
