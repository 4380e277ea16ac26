/*
 * Binds one channel member row: avatar, nickname, a forbidden badge and an admin icon. A tap opens
 * the member's column page by user id. A long press posts a ban event carrying the bound item on
 * the default EventBus. updateDivider sets the divider first and then calls bindData, so callers
 * that know the list size can use it in place of bindData.
 */
package com.jalnelix.tuwen.channel.manage.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.channel.model.event.BanUserEvent;
import com.jalnelix.tuwen.channel.model.response.GetChannelUsersResponse;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.view.LucImageView;

import org.greenrobot.eventbus.EventBus;

public class ChannelUserHolder extends BindableViewHolder<GetChannelUsersResponse.ItemsBean> {

    private TextView nicknameView;
    private TextView forbiddenView;
    private LucImageView avatarView;
    private ImageView managerIconView;
    private View dividerView;

    public ChannelUserHolder(View itemView) {
        super(itemView);
        avatarView = (LucImageView) itemView.findViewById(R.id.channel_detail_user_avatar);
        nicknameView = (TextView) itemView.findViewById(R.id.channel_detail_user_nickname);
        forbiddenView = (TextView) itemView.findViewById(R.id.channel_detail_user_forbidden);
        managerIconView = (ImageView) itemView.findViewById(R.id.channel_detail_manager_icon);
        dividerView = itemView.findViewById(R.id.channel_detail_user_item_divider);
    }

    // Hides the divider below the last user
    public void updateDivider(int userSize, int userPos, GetChannelUsersResponse.ItemsBean data) {
        // Positions are zero-based within the user list. For example, with 5 users the divider is
        // hidden only at userPos 4.
        dividerView.setVisibility(userSize - 1 == userPos ? View.GONE : View.VISIBLE);
        bindData(data);
    }

    @Override
    public void bindData(GetChannelUsersResponse.ItemsBean data) {
        // A null item leaves the row, and the listeners set by the previous bind, as they were.
        if (data != null) {
            avatarView.setImageUrl(data.userHead);
            nicknameView.setText(data.userNick);
            forbiddenView.setVisibility(data.status == GetChannelUsersResponse.ItemsBean.STATUS_FORBIDDEN ? View.VISIBLE : View.GONE);
            managerIconView.setVisibility(data.isAdmin ? View.VISIBLE : View.GONE);
            itemView.setOnLongClickListener(v -> {
                // The event carries the bound item itself. Returning true consumes the long press,
                // so the click listener does not also fire.
                EventBus.getDefault().post(new BanUserEvent(data));
                return true;
            });
            // The user id is read from the item captured by this bind, so the listener follows the
            // latest bound data.
            itemView.setOnClickListener(v -> PageRouter.openColumn(itemView.getContext(), data.userId));
        }
    }
}
