/*
 * Binds an image view holder's widget fields to views found by id inside its item view, and wires
 * the edit button's click to the holder. The constructor must run before the holder uses those
 * fields. unbind nulls the fields and detaches the click listener, and it works only once: a
 * second call throws IllegalStateException.
 */
package com.jalnelix.tuwen.article.edit.plugin.img;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.view.EditImageView;
import com.jalnelix.tuwen.ui.view.richedit.RichEditText;

public class ImageViewHolder_ViewBinding<T extends ImageViewHolder> implements Unbinder {
    protected T target;
    private View editView;

    public ImageViewHolder_ViewBinding(final T holder, View view) {
        this.target = holder;
        View view2 = view;
        // findRequiredViewAsType throws if the view is missing or of the wrong type, and the
        // quoted text names the field in that error.
        holder.imgEdit = Utils.findRequiredViewAsType(view2, R.id.img_edit, "field 'imgEdit'", EditImageView.class);
        holder.edtImgDesc = Utils.findRequiredViewAsType(view2, R.id.edt_img_desc, "field 'edtImgDesc'", RichEditText.class);
        holder.txtView = Utils.findRequiredViewAsType(view2, R.id.txt_close, "field 'txtView'", TextView.class);
        holder.fraExpandImg = Utils.findRequiredViewAsType(view2, R.id.fra_expand_img, "field 'fraExpandImg'", FrameLayout.class);
        holder.fraExpandTxt = Utils.findRequiredViewAsType(view2, R.id.fra_expand_txt, "field 'fraExpandTxt'", FrameLayout.class);
        View editView = Utils.findRequiredView(view2, R.id.txt_edit, "method 'onEditImgClick'");
        this.editView = editView;
        // The listener holds both the binding and the holder, so clicks keep reaching the holder
        // until unbind removes the listener.
        editView.setOnClickListener(new EditImgClickListener(this, holder));
    }

    @Override
    public void unbind() {
        T t = this.target;
        if (t != null) {
            t.imgEdit = null;
            t.edtImgDesc = null;
            t.txtView = null;
            t.fraExpandImg = null;
            t.fraExpandTxt = null;
            this.editView.setOnClickListener(null);
            this.editView = null;
            this.target = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
