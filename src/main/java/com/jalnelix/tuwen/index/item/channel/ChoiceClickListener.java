/*
 * Forwards clicks on the channel card's mask view to the holder's onChoicenessClick.
 * DebouncingOnClickListener drops clicks that arrive too soon after an accepted one. The binding
 * and the holder are fixed when the binding's constructor creates the listener.
 */
package com.jalnelix.tuwen.index.item.channel;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ChoiceClickListener extends DebouncingOnClickListener {

        final ChannelItemViewHolder_ViewBinding binding;
        final ChannelItemViewHolder holder;

        ChoiceClickListener(
                ChannelItemViewHolder_ViewBinding binding,
                ChannelItemViewHolder target
        ) {
            this.binding = binding;
            this.holder = target;
        }

        @Override
        public void doClick(View view) {
            this.holder.onChoicenessClick(view);
        }
    }
