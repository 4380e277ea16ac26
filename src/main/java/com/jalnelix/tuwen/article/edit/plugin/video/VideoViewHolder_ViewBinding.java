/*
 * Connects a VideoViewHolder to its inflated row. The constructor looks up each view by id, stores
 * it in the holder's fields and sets click listeners on the play and replace views, and unbind
 * clears those fields and listeners. A missing id makes the lookup fail, so the layout must
 * contain every view used here.
 */
package com.jalnelix.tuwen.article.edit.plugin.video;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.view.EditImageView;
import com.jalnelix.tuwen.ui.view.richedit.RichEditText;

public class VideoViewHolder_ViewBinding<T extends VideoViewHolder> implements Unbinder {
    protected T target;
    private View playView;
    private View replaceView;

    public VideoViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.imgEdit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'imgEdit'", EditImageView.class);
        target.edtImgDesc = Utils.findRequiredViewAsType(source, R.id.edt_img_desc, "field 'edtImgDesc'", RichEditText.class);
        target.txtView = Utils.findRequiredViewAsType(source, R.id.txt_close, "field 'txtView'", TextView.class);
        target.fraExpandImg = Utils.findRequiredViewAsType(source, R.id.fra_expand_img, "field 'fraExpandImg'",
                FrameLayout.class);
        target.fraExpandTxt = Utils.findRequiredViewAsType(source, R.id.fra_expand_txt, "field 'fraExpandTxt'",
                FrameLayout.class);
        // One lookup serves both the imgPlay field and its click listener; the view is kept so
        // unbind can detach the listener.
        View view = Utils.findRequiredView(source, R.id.img_play, "field 'imgPlay' and method 'onPlayClick'");
        target.imgPlay = Utils.castView(view, R.id.img_play, "field 'imgPlay'", ImageView.class);
        playView = view;
        view.setOnClickListener(new PlayClickListener(this, target));
        // The replace view gets only a click listener and no field.
        view = Utils.findRequiredView(source, R.id.txt_replace, "method 'onEditImgClick'");
        replaceView = view;
        view.setOnClickListener(new ReplaceClickListener(this, target));
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null at its end.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.imgEdit = null;
        target.edtImgDesc = null;
        target.txtView = null;
        target.fraExpandImg = null;
        target.fraExpandTxt = null;
        target.imgPlay = null;
        playView.setOnClickListener(null);
        playView = null;
        replaceView.setOnClickListener(null);
        replaceView = null;
        this.target = null;
    }
}
