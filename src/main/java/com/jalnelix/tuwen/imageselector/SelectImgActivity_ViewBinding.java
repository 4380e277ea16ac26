/*
 * Wires SelectImgActivity's annotated fields to views in the given layout and attaches click
 * listeners to the continue, preview and album views; unbind reverses this by clearing the fields,
 * detaching the listeners and dropping the target. The clickable views are also kept in private
 * fields so unbind can reach them after the activity's fields are nulled.
 */
package com.jalnelix.tuwen.imageselector;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class SelectImgActivity_ViewBinding<T extends SelectImgActivity> implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, which is how a second unbind is detected.
     */
    protected T target;

    private View continueView;
    private View previewView;
    private View albumView;

    public SelectImgActivity_ViewBinding(T target, View source) {
        this.target = target;

        // ButterKnife's required lookups throw when the id is missing from the layout, naming the
        // field in the message.
        target.tvFolder = Utils.findRequiredViewAsType(source, R.id.txt_sel_img_title, "field 'tvFolder'", TextView.class);
        View continueButton = Utils.findRequiredView(source, R.id.txt_sel_img_continue, "field 'tvContinue' and method 'selectFinish'");
        target.tvContinue = Utils.castView(continueButton, R.id.txt_sel_img_continue, "field 'tvContinue'", TextView.class);
        continueView = continueButton;
        continueButton.setOnClickListener(new FinishClickListener(this, target));
        View previewButton = Utils.findRequiredView(source, R.id.txt_preview, "field 'tvPreview' and method 'onPreviewClick'");
        target.tvPreview = Utils.castView(previewButton, R.id.txt_preview, "field 'tvPreview'", TextView.class);
        previewView = previewButton;
        previewButton.setOnClickListener(new CoverUploadThread(this, target));
        target.rvImg = Utils.findRequiredViewAsType(source, R.id.rec_sel_img, "field 'rvImg'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.tbr_sel_img, "field 'toolbar'", Toolbar.class);
        View albumButton = Utils.findRequiredView(source, R.id.txt_album_select, "field 'txtSelectAlbumName' and method 'selectAlbum'");
        target.txtSelectAlbumName = Utils.castView(albumButton, R.id.txt_album_select, "field 'txtSelectAlbumName'", TextView.class);
        albumView = albumButton;
        albumButton.setOnClickListener(new MobileTouchListener(this, target));
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind fails fast instead of touching views that were already released.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.tvFolder = null;
        target.tvContinue = null;
        target.tvPreview = null;
        target.rvImg = null;
        target.toolbar = null;
        target.txtSelectAlbumName = null;

        // Removing the listeners drops their reference to the target, so the views no longer keep
        // the activity reachable.
        continueView.setOnClickListener(null);
        continueView = null;
        previewView.setOnClickListener(null);
        previewView = null;
        albumView.setOnClickListener(null);
        albumView = null;

        this.target = null;
    }
}
