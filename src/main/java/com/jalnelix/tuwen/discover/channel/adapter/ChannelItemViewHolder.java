/*
 * Binds one channel entry from the channel list reply into a list row: its name, banner, member
 * count, a total or unread counter, and up to five member avatars. The constructor looks up every
 * child view once and, on API 21 and above, sets a RoundRectOutlineProvider on the cover. bind
 * then fills those views and wires a row click that records a track event and opens the channel
 * page. Clicking a row that shows the unread counter sets unReadNum to zero on the bound item and
 * switches the row to the total count, so a later bind of the same item shows the same state.
 */
package com.jalnelix.tuwen.discover.channel.adapter;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.discover.channel.model.GetChannelListResponse;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.ui.view.UserAvatarLayout;
import com.jalnelix.tuwen.ui.view.ViewOutlines;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.TrackUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelItemViewHolder extends BindableViewHolder<GetChannelListResponse.ItemsBean> {

    private TextView nameText;
    private LucImageView coverImg;

    private UserAvatarLayout avatarLayout;
    private TextView userNumText;
    private TextView dynamicText;
    private TextView newDynamicText;

    public ChannelItemViewHolder(View itemView) {
        super(itemView);

        nameText = itemView.findViewById(R.id.channel_list_item_name);
        coverImg = itemView.findViewById(R.id.channel_list_item_cover);
        avatarLayout = itemView.findViewById(R.id.channel_list_item_avatars);
        userNumText = itemView.findViewById(R.id.channel_list_item_user_num);
        dynamicText = itemView.findViewById(R.id.channel_list_item_dynamic);
        newDynamicText = itemView.findViewById(R.id.channel_list_item_new_dynamic);

        // 添加卡片阴影
        if (Build.VERSION.SDK_INT >= 21) {
            // Outline providers only exist from API 21, so older devices keep the cover without
            // one; 7dp and 0.35 are passed straight to RoundRectOutlineProvider.
            coverImg.setOutlineProvider(new ViewOutlines.RoundRectOutlineProvider(
                            DensityUtils.dp2px(7f),
                            0.35f));
        }
    }

    @Override
    public void bind(GetChannelListResponse.ItemsBean item) {
        if (item != null) {
            nameText.setText(item.name);
            coverImg.setImageUrl(item.bannerImgUrl);

            userNumText.setText(String.format("%s人", item.userNum));
            // Only one of the two counters is ever visible: the unread count when above zero,
            // otherwise the total. Each branch sets both visibilities because a reused holder may
            // still show the other item's state.
            if (item.unReadNum > 0) {
                // 显示新动态文本
                newDynamicText.setVisibility(View.VISIBLE);
                newDynamicText.setText(String.format("%s条新动态", item.unReadNum));
                dynamicText.setVisibility(View.GONE);
            } else {
                // 显示动态文本
                newDynamicText.setVisibility(View.GONE);
                dynamicText.setVisibility(View.VISIBLE);
                dynamicText.setText(String.format("%s条动态", item.dynamicNum));
            }

            updateAvatars(item);

            itemView.setOnClickListener(v -> {
                TrackUtils.trackEvent("channel", String.valueOf(item.id));
                PageRouter.openChannel(itemView.getContext(), item.id);

                // Writing 0 into the shared item means a later bind of this same item takes the
                // else branch above and shows the total count instead of the unread one.
                if (dynamicText != null && newDynamicText != null && newDynamicText.getVisibility() == View.VISIBLE) {
                    item.unReadNum = 0;
                    newDynamicText.setVisibility(View.GONE);
                    dynamicText.setText(String.format("%s条动态", item.dynamicNum));
                    dynamicText.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void updateAvatars(GetChannelListResponse.ItemsBean item) {
        avatarLayout.removeAllViews();
        List<UserAvatarLayout.AvatarItem> avatarItems;
        if (item.users == null || item.users.size() == 0) {
            avatarLayout.setVisibility(View.GONE);
        } else {
            avatarLayout.setVisibility(View.VISIBLE);

            // With more than five users, the fifth slot becomes the "more" placeholder rather than
            // a face. For example, 8 users give avatars for users 0 to 3 plus the placeholder,
            // while 3 users give three avatars and no placeholder. Every slot opens the channel
            // page when tapped.
            boolean isMore = item.users.size() > 5;
            int displayNum = isMore ? 5 : item.users.size();
            avatarItems = new ArrayList<>();
            for (int i = 0; i < displayNum; i++) {
                UserAvatarLayout.AvatarItem avatarItem = new UserAvatarLayout.AvatarItem();
                avatarItem.clickListener = v -> {
                    PageRouter.openChannel(itemView.getContext(), item.id);
                };
                if (i == displayNum - 1 && isMore) {
                    avatarItem.placeholderResId = R.drawable.channel_users_more;
                } else {
                    avatarItem.url = item.users.get(i).headImg;
                }

                avatarItems.add(avatarItem);
            }

            avatarLayout.setItems(avatarItems);
        }
    }
}
