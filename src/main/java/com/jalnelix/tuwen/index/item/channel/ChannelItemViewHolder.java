/*
 * Shows one channel in the index list: its name, banner image, member count with avatars,
 * unread-update count and one featured article with an optional cover. Tapping the row or any
 * avatar opens the channel. The article entry posts a RequestSwitchMainTagEvent and then opens the
 * article detail. bindData sets visibility in both branches of each optional part, so a recycled
 * holder does not keep the previous channel's state.
 */
package com.jalnelix.tuwen.index.item.channel;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.index.model.event.RequestSwitchMainTagEvent;
import com.jalnelix.tuwen.index.model.response.QueryIndexResponse;
import com.jalnelix.tuwen.model.data.SimpleUserBean;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.ui.view.UserAvatarLayout;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.TrackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ChannelItemViewHolder extends BindableViewHolder<QueryIndexResponse.Channel> {

    @BindView(R.id.user_avatar_layout)
    UserAvatarLayout userAvatarLayout;

    @BindView(R.id.txt_channel_name)
    TextView txtName;

    @BindView(R.id.img_channel_banner)
    ChannelItemBannerImageView imgBanner;

    @BindView(R.id.txt_channel_user_count)
    TextView txtUserCount;

    @BindView(R.id.img_channel_user_count_arrow)
    ImageView imgUserCountArrow;

    @BindView(R.id.txt_channel_dynamics)
    TextView txtDynamics;

    @BindView(R.id.txt_channel_choiceness)
    TextView txtChoLab;

    @BindView(R.id.txt_channel_choiceness_title)
    TextView txtChoTitle;

    @BindView(R.id.img_channel_choiceness_cover)
    LucImageView imgCover;

    @BindView(R.id.txt_channel_choiceness_from)
    TextView txtChoFrom;

    /**
     * 25 dp converted to pixels, passed to the banner image as its spread, which is the zoom
     * margin.
     */
    private int bannerCornerRadius = DensityUtils.dp2px(25f);

    private int maxAvatars = 5;

    public ChannelItemViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_main_channel_item, parent, false));
        ButterKnife.bind(this, itemView);

        // Set once per holder; the banner image starts tracking its position when it is attached.
        imgBanner.setSpread(bannerCornerRadius);

        itemView.setOnClickListener(v -> {
            if (data != null) {
                // Uses data.id of the item bound at the moment of the click, not the one bound at
                // construction.
                TrackUtils.trackEvent(new String[]{"channel", String.valueOf(data.id)});
                PageRouter.openChannel(v.getContext(), data.id);
            }
        });
    }

    /**
     * 点击推荐文章时，跳转至文章详情页
     */
    @OnClick(R.id.index_txt_channel_designated)
    protected void onChoicenessClick(View v) {
        if (data == null || data.articleInfo == null) {
            return;
        }

        // 发送事件，切换至指定主Tab页面
        EventBus.getDefault().post(new RequestSwitchMainTagEvent(4));

        // Builds a minimal GetArticleDetailResponse carrying only the article id, URL and author
        // id; every other field keeps its default.
        GetArticleDetailResponse articleInfo = new GetArticleDetailResponse();
        articleInfo.articleId = data.articleInfo.articleId;
        articleInfo.articleUrl = data.articleInfo.articleUrl;
        articleInfo.authorId = data.articleInfo.authorId;
        PageRouter.openArticleDetail(v.getContext(), articleInfo);
    }

    @Override
    public void bindData(QueryIndexResponse.Channel data) {
        txtName.setText(data.name);
        imgBanner.setImageUrl(data.bannerImgUrl);
        // For example, a userNum of 12 is shown as "12人".
        txtUserCount.setText(String.format(Locale.getDefault(), "%d人", data.userNum));

        if (data.users != null) {
            List<UserAvatarLayout.AvatarItem> avatars = new ArrayList<>();
            for (SimpleUserBean user : data.users) {
                if (user == null) {
                    return;
                }
                UserAvatarLayout.AvatarItem avatar = new UserAvatarLayout.AvatarItem();
                avatar.url = user.headImg;
                avatar.clickListener = v -> {
                    PageRouter.openChannel(itemView.getContext(), data.id);
                };
                avatars.add(avatar);
                // Stops after maxAvatars, so at most five avatars reach setItems.
                if (avatars.size() == maxAvatars) {
                    break;
                }
            }
            // The count is hidden when no avatars were built, even if userNum is positive.
            txtUserCount.setVisibility(avatars.size() == 0 ? View.GONE : View.VISIBLE);
            userAvatarLayout.setItems(avatars);
        } else {
            txtUserCount.setVisibility(View.GONE);
            userAvatarLayout.setItems(null);
        }
        // The arrow mirrors the count's visibility, so this must run after both branches above
        // have set it.
        imgUserCountArrow.setVisibility(txtUserCount.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        // 显示新动态数量
        if (data.unReadNum > 0) {
            txtDynamics.setVisibility(View.VISIBLE);
            // For example, 1000 shows "999+条新动态" and 999 shows "999条新动态".
            if (data.unReadNum > 999) {
                txtDynamics.setText("999+条新动态");
            } else {
                txtDynamics.setText(String.format(Locale.getDefault(), "%d条新动态", data.unReadNum));
            }
        } else {
            txtDynamics.setVisibility(View.GONE);
        }

        QueryIndexResponse.ChannelArticleInfo articleInfo = data.articleInfo;
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) txtChoTitle.getLayoutParams();

        // With no cover, the title's right edge is attached to the parent (0 is the parent id, −1
        // unset), and the cover becomes INVISIBLE. With a cover, the title ends at the cover's
        // left edge.
        if (articleInfo == null || TextUtils.isEmpty(articleInfo.coverImgUrl)) {
            lp.rightToRight = 0;
            lp.rightToLeft = -1;
            imgCover.setVisibility(View.INVISIBLE);
        } else {
            lp.rightToLeft = imgCover.getId();
            lp.rightToRight = -1;
            imgCover.setVisibility(View.VISIBLE);
            imgCover.setImageUrl(articleInfo.coverImgUrl);
        }
        txtChoTitle.setText(articleInfo == null ? null : articleInfo.title);

        if (data.isRecm) {
            txtChoLab.setVisibility(View.VISIBLE);
        } else {
            txtChoLab.setVisibility(View.GONE);
        }


        // When the article or its author is missing, the name is empty, leaving "来自 " with a
        // trailing space.
        txtChoFrom.setText(String.format(Locale.getDefault(), "来自 %s", articleInfo == null || articleInfo.author == null ? "" :articleInfo.author.nickName));
    }
}
