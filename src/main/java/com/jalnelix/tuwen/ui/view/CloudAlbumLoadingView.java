package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The loading and error view of the group album list.
 */
public class CloudAlbumLoadingView extends LoadingView {

    /**
     * Behaves as LoadingView; only the type sets it apart.
     */
    public CloudAlbumLoadingView(Context context) {
        super(context);
    }

    public CloudAlbumLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
