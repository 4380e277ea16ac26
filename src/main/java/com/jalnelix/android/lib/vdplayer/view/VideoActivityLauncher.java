/*
 * On click, builds a VideoActivity intent for the panel player's current URI and starts it from
 * the panel's context. A context that is not an Activity also gets FLAG_ACTIVITY_NEW_TASK, which
 * Android requires when starting an activity from outside an activity.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalnelix.android.lib.vdplayer.activity.VideoActivity;

class VideoActivityLauncher implements View.OnClickListener {
    final DefaultMediaPanel panel;

    VideoActivityLauncher(DefaultMediaPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {

        Intent intent = VideoActivity
            .newIntent(panel.getContext(),
                panel.player.getUri(), null);
        if (panel.getContext() instanceof Activity) {
            panel.getContext().startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            panel.getContext().startActivity(intent);
        }
    }
}
