/*
 * Posts an AudioHolderFlag with its holder and false on the default EventBus each time the
 * holder's item view is attached to or detached from a window; LinkedAudioViewHolder registers it
 * in its constructor.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.audio;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

class AudioAttachStateListener implements View.OnAttachStateChangeListener {
    final LinkedAudioViewHolder holder;

    AudioAttachStateListener(LinkedAudioViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        EventBus.getDefault().post(new AudioHolderFlag(holder, false));
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        EventBus.getDefault().post(new AudioHolderFlag(holder, false));
    }
}
