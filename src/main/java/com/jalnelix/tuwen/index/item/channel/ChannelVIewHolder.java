/*
 * Renders the channel row of the multi-type list. The holder inflates its layout, binds its views,
 * and gives its ViewPager an adapter that it keeps for its whole life. Each bind therefore only
 * swaps that adapter's channel list. Tapping the enter label posts a tab-switch request on the
 * default EventBus rather than switching anything itself. The nested factory creates these holders
 * for the adapter.
 */
package com.jalnelix.tuwen.index.item.channel;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.index.model.event.RequestSwitchMainTagEvent;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class ChannelVIewHolder extends BindableViewHolder<ChannelItem> {
    @BindView(R.id.txt_label_enter)
    TextView txtLabelEnter;
    @BindView(R.id.vp_channel)
    ViewPager vpChannel;

    ChannelPagerAdapter pagerAdapter;

    public ChannelVIewHolder(ViewGroup parent) {
        // The layout is inflated against the parent for its layout params but is not attached to
        // the parent here.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_main_channel, parent, false));
        ButterKnife.bind(this, itemView);
        ViewUtils.expandTouchAreaAll(txtLabelEnter, DensityUtils.dp2px(20.0F));

        // One pager adapter is created per holder and reused across every later bind.
        pagerAdapter = new ChannelPagerAdapter();
        vpChannel.setAdapter(pagerAdapter);
    }

    @OnClick(R.id.txt_label_enter)
    protected void onTextLabelClick(View v) {
        // The holder switches no tab itself, and whichever subscriber receives this event acts on
        // it.
        EventBus.getDefault().post(new RequestSwitchMainTagEvent(4));
    }

    @Override
    public void bindData(ChannelItem data) {
        // A null channel list gives an empty pager, because setChannels clears its copy before
        // adding.
        pagerAdapter.setChannels(data.getChannels());
    }

    public static class ChannelViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {
        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            return createHolder(parent);
        }

        /**
         * create delegates here, and the concrete return type lets callers use the holder without
         * a cast.
         */
        protected ChannelVIewHolder createHolder(@NonNull ViewGroup parent) {
            return new ChannelVIewHolder(parent);
        }
    }
}
