/*
 * Connects a HeadViewHolder to its views. The constructor looks up the navigation image, guide
 * text, background image and function image in the source view, and installs debouncing listeners
 * that call the holder's click methods. unbind undoes this once; a second call throws because
 * target is already null.
 */
package com.jalnelix.tuwen.column.my.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class HeadViewHolder_ViewBinding<T extends HeadViewHolder> implements Unbinder {
    protected T target;
    private View bgView;
    private View shareView;

    public HeadViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.imgNavigation = Utils.findRequiredViewAsType(source, R.id.tool_bar_left, "field 'imgNavigation'", ImageView.class);
        target.txtGuide = Utils.findRequiredViewAsType(source, R.id.txt_guide, "field 'txtGuide'", TextView.class);
        // findRequiredView throws if the id is absent, and the quoted text names the member in
        // that error message.
        bgView = Utils.findRequiredView(source, R.id.img_bg, "method 'onBgClick'");
        bgView.setOnClickListener(new HeadBgClickListener(this,target));
        shareView = Utils.findRequiredView(source, R.id.tool_bar_func_img, "method 'onShareClick'");
        shareView.setOnClickListener(new HeadShareClickListener(this,target));

    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgNavigation = null;
        target.txtGuide = null;

        bgView.setOnClickListener(null);
        bgView = null;
        shareView.setOnClickListener(null);
        shareView = null;

        this.target = null;
    }
}
