/*
 * Copies a Rebound spring's current value into the banner scale state's progress on every spring
 * update. It then invalidates the banner view so that it redraws with that progress. The state and
 * the view are fixed when the listener is constructed.
 */
package com.jalnelix.tuwen.index.item.channel;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

class SpringUpdateListener extends SimpleSpringListener {

        final ChannelItemBannerImageView.ChannelBannerScaleType state;
        final ChannelItemBannerImageView view;

        SpringUpdateListener(ChannelItemBannerImageView.ChannelBannerScaleType state, ChannelItemBannerImageView view) {
            this.state = state;
            this.view = view;
        }

        @Override
        public void onSpringUpdate(Spring spring) {
            state.progress = spring.getCurrentValue();
            view.invalidate();
        }
    }
