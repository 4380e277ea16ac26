/*
 * Builds a list header from a BaseGetCloudPhotoResp: it either shows a row of avatars from
 * applyUsers or hides that row, and it styles the invite button by the album status. All work
 * happens once in the constructor, so a header reflects only the response it was created with.
 */
package com.jalnelix.tuwen.imageselector.view;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.imageselector.cloud.model.response.BaseGetCloudPhotoResp;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.ui.view.OverlapHorizontalLayout;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.ViewUtils;

/**
 * 选择已上传图片 页面已上传图片列表的Header
 */
public class SelectCloudImgHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.select_cloud_img_invite_container)
    public LinearLayout inviteContainer;
    @BindView(R.id.select_cloud_img_invite)
    public TextView invite;
    @BindView(R.id.select_cloud_img_user_container)
    public LinearLayout avatarContainer;
    @BindView(R.id.select_cloud_img_user_avatars)
    public OverlapHorizontalLayout avatars;
    @BindView(R.id.select_cloud_img_user_count)
    public TextView count;
    @BindView(R.id.select_cloud_img_info_tag)
    public ImageView info;

    public SelectCloudImgHeaderViewHolder(ViewGroup parent, BaseGetCloudPhotoResp data) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_select_cloud_img_header, parent, false));
        ButterKnife.bind(this, itemView);

        // Grows the info icon's touch area by 30 on each side.
        ViewUtils.expandTouchArea(info, 30, 30, 30, 30);

        // 无审批用户申请时 邀请好友下移显示
        if (data.applyUsers != null && (data.applyUsers.size() != 0 || AccountManager.loadUserProfile() == null)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inviteContainer.getLayoutParams();
            params.bottomMargin = DensityUtils.dp2px(itemView.getContext(), 0f);
            inviteContainer.setLayoutParams(params);
            avatarContainer.setVisibility(View.VISIBLE);
            // Screens with density above 2 allow 7 avatars, others 4.
            int showLimit = itemView.getResources().getDisplayMetrics().density > 2 ? 7 : 4;
            boolean overLimit = data.applyUsers.size() > showLimit;
            // Example at density 3 with 10 users: end = 7, so i runs from 7 to 0, adding the more
            // icon and then users 6 to 0. With 3 users, end = 2 and users 2, 1, 0 are added. An
            // empty list gives end = -1 and adds nothing.
            int end = overLimit ? showLimit : data.applyUsers.size() - 1;
            for (int i = end; i >= 0; i--) {
                LucImageView roundAvatar = new LucImageView(itemView.getContext());
                roundAvatar.setCircleBorder(0, 4);
                roundAvatar.setBackgroundColor(roundAvatar.getContext().getResources().getColor(android.R.color.transparent));
                avatars.addView(roundAvatar);
                if (i == end && overLimit) {
                    roundAvatar.setImageResId(R.drawable.cloud_img_apply_users_more);
                } else {
                    roundAvatar.setImageUrl(data.applyUsers.get(i).headImg);
                }
                // These params exist only because addView ran above, so the view must be added
                // before they are read; each avatar is set to 34dp square.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) roundAvatar.getLayoutParams();
                lp.width = DensityUtils.dp2px(itemView.getContext(), 34f);
                lp.height = DensityUtils.dp2px(itemView.getContext(), 34f);

                // Every view after the first one added gets the avatar margin; the start margin
                // needs API 17, and older versions use leftMargin.
                if (i < end) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        lp.setMarginStart(((int) itemView.getResources().getDimension(R.dimen.cloud_img_user_avatar_margin)));
                    } else {
                        lp.leftMargin = ((int) itemView.getResources().getDimension(R.dimen.cloud_img_user_avatar_margin));
                    }
                }
                roundAvatar.setLayoutParams(lp);
            }
        } else {
            // With no avatar row, the invite block takes a 20dp bottom margin instead of 0.
            avatarContainer.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inviteContainer.getLayoutParams();
            params.bottomMargin = DensityUtils.dp2px(itemView.getContext(), 20f);
            inviteContainer.setLayoutParams(params);
        }

        // 更改按钮样式
        boolean showed = data.albumInfo.status != 0;
        invite.setClickable(!showed);
        invite.setEnabled(!showed);
        invite.setBackgroundDrawable(showed ? itemView.getContext().getResources().getDrawable(R.drawable.gray_color_3dp_round_bg) : itemView.getContext().getResources().getDrawable(R.drawable.main_color_3dp_round_bg));
        invite.setTextColor(showed ? Color.parseColor("#A6A4B3") : itemView.getContext().getResources().getColor(R.color.pure_white));
        invite.setText(showed ? "审核中,暂时无法分享" : "邀请好友");
    }

}
