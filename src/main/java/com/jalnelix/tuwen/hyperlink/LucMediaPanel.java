package com.jalnelix.tuwen.hyperlink;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.jalnelix.android.lib.vdplayer.view.DefaultMediaPanel;
import com.jalnelix.tuwen.ui.view.LucImageView;

/**
 * A media panel that draws its cover through a LucImageView placed beneath the player's own
 * children.
 */
public class LucMediaPanel extends DefaultMediaPanel {
    LucImageView imageView;

    public LucMediaPanel(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        imageView = new LucImageView(context);
        // Index 0 puts the cover behind the views the parent panel added.
        addView(imageView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setDataSource(Uri uri) {
        super.setDataSource(uri);
        // A null uri passes null to setImageUrl rather than the text "null".
        imageView.setImageUrl(uri == null ? null : uri.toString());
    }

    @Override
    public void onPlaybackStopped() {
        imageView.setVisibility(VISIBLE);
    }

    @Override
    public void onPlaybackStarted() {
        imageView.setVisibility(GONE);
    }
}
