/*
 * Full-screen variant of the default panel that uses another layout and adds a toolbar. Each
 * override calls the base version first, then extends view lookup, fading and listener setup to
 * the toolbar, whose back button gets its own click listener.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;

import com.jalnelix.android.lib.vdplayer.R;

public class DefaultFullScreenMediaPanel extends DefaultMediaPanel {

    /**
     * This field must stay without an initializer. findViews runs inside the super constructor,
     * and an initializer would overwrite the value afterwards.
     */
    Toolbar toolbar;

    public DefaultFullScreenMediaPanel(Context context) {
        super(context, R.layout.vd_play_layout_default_full_media_panel);
    }

    public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    protected void findViews() {
        super.findViews();
        toolbar = (Toolbar) findViewById(R.id.vd_play_tbr);
    }

    @Override
    protected void setControlsAlpha(float alpha) {
        super.setControlsAlpha(alpha);
        toolbar.setAlpha(alpha);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
    }
}
