/*
 * Forwards clicks on the channel row's enter label to the holder's onTextLabelClick.
 * DebouncingOnClickListener drops clicks that arrive too soon after an accepted one. The binding
 * and the holder are fixed when the binding's constructor creates the listener.
 */
package com.jalnelix.tuwen.index.item.channel;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TextLabelClickListener extends DebouncingOnClickListener {

        final ChannelVIewHolder_ViewBinding binding;
        final ChannelVIewHolder holder;

        TextLabelClickListener(
                ChannelVIewHolder_ViewBinding binding,
                ChannelVIewHolder target
        ) {
            this.binding = binding;
            this.holder = target;
        }

        @Override
        public void doClick(View view) {
            this.holder.onTextLabelClick(view);
        }
    }
