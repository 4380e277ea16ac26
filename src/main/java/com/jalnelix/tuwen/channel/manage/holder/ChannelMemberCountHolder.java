/*
 * Shows a channel's member count in one text view, formatting the boxed Integer with %s so a null
 * count prints as null instead of throwing.
 */
package com.jalnelix.tuwen.channel.manage.holder;

import android.view.View;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;

public class ChannelMemberCountHolder extends BindableViewHolder<Integer> {

    private TextView memberCountView;

    public ChannelMemberCountHolder(View itemView) {
        super(itemView);
        memberCountView = (TextView) itemView.findViewById(R.id.channel_detail_all_users);
    }

    @Override
    public void bindData(Integer allMemberCount) {
        memberCountView.setText(String.format("频道成员(%s人)", allMemberCount));
    }
}
