/*
 * Attaches the take-photo click listener to a bound AddPhotoViewHolder and detaches it on unbind.
 */
package com.jalnelix.tuwen.imageselector.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class AddPhotoViewHolder_ViewBinding<T extends AddPhotoViewHolder> implements Unbinder {
    protected T target;

    private View takePhotoView;

    public AddPhotoViewHolder_ViewBinding(final T target, View source) {
        this.target = target;
        // Throws if the layout lacks this view; the quoted text names the method in the error.
        takePhotoView = Utils.findRequiredView(source, R.id.img_take_photo, "method 'takePhoto'");
        // DebouncingOnClickListener drops rapid repeat clicks, so one tap posts one event.
        takePhotoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.takePhoto();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind call throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the listener and references releases the holder and the view.
        takePhotoView.setOnClickListener(null);
        takePhotoView = null;
        target = null;
    }
}
