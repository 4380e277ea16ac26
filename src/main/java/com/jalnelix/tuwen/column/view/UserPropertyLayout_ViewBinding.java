/*
 * Binds UserPropertyLayout's annotated fields. The constructor looks up each required view by id
 * in source, casts it into the target's field and attaches an ExpandClickListener to the expand
 * image. unbind reverses this by clearing the fields and the click listener, and it may run only
 * once; a second call throws IllegalStateException.
 */
package com.jalnelix.tuwen.column.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class UserPropertyLayout_ViewBinding<T extends UserPropertyLayout> implements Unbinder {
    protected T target;

    private View expandView;

    public UserPropertyLayout_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted description when an id is absent or the
        // view has the wrong type.
        target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txt_username, "field 'txtUserName'", TextView.class);
        target.imgEditUserName = Utils.findRequiredViewAsType(source, R.id.img_edit_username, "field 'imgEditUserName'", ImageView.class);
        target.txtUserProperty = Utils.findRequiredViewAsType(source, R.id.txt_user_property, "field 'txtUserProperty'", TextView.class);
        target.txtSignature = Utils.findRequiredViewAsType(source, R.id.txt_signature, "field 'txtSignature'", TextView.class);
        target.flowLayout = Utils.findRequiredViewAsType(source, R.id.layout_tag, "field 'flowLayout'", HeaderTagFlowLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.img_expand, "field 'imgExpand' and method 'onImgExpandClick'");
        target.imgExpand = Utils.castView(view, R.id.img_expand, "field 'imgExpand'", ImageView.class);
        // Kept here so that unbind can still remove the listener after the target's imgExpand
        // field is cleared.
        expandView = view;
        view.setOnClickListener(new ExpandClickListener(this, target));
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so a repeated call stops here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txtUserName = null;
        target.imgEditUserName = null;
        target.txtUserProperty = null;
        target.txtSignature = null;
        target.flowLayout = null;
        target.imgExpand = null;

        expandView.setOnClickListener(null);
        expandView = null;

        this.target = null;
    }
}
