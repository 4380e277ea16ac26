/*
 * Binds one channel activity entry: a sender row with avatar, name, action and time, an optional
 * comment, and an embedded article card. bindData picks colors, margins and name text from
 * item.type (1 to 4). It then fills the time, avatar, comment and article through helper methods.
 * Finally it wires the taps: the name opens a column, the whole row opens referenceUrl, the
 * article mask opens the article URL, and a long press posts an OperationDynamicEvent on the
 * default EventBus. bindWithDivider is the entry point that also toggles the divider and skips
 * null items.
 */
package com.jalnelix.tuwen.channel.holder;

import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.channel.model.event.OperationDynamicEvent;
import com.jalnelix.tuwen.channel.model.response.GetChannelDynamicResponse;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.view.ClickableLinkSpan;
import com.jalnelix.tuwen.ui.view.LinkTouchMovementMethod;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 频道动态ViewHolder
 */

public class ChannelDynamicViewHolder extends BindableViewHolder<GetChannelDynamicResponse.ItemsBean> {

    //动态部分内容
    private LucImageView avatarView;
    /**
     * Shows the sender's nickname, or item.title for type 4.
     */
    private TextView nameView;
    private TextView actionView;
    private TextView timeView;
    private TextView commentView;

    //内嵌的文章部分内容
    private TextView articleTitleView;
    private TextView articleContentView;
    /**
     * A colored background behind the embedded article; its top margin changes with the type.
     */
    private View articleBgView;
    /**
     * A separate tap target over the article card, so tapping the card opens the article rather
     * than referenceUrl.
     */
    private View articleMaskView;
    private LucImageView articleCoverView;

    /**
     * Shown or hidden only through bindWithDivider.
     */
    private View dividerView;

    public ChannelDynamicViewHolder(View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(R.id.channel_dynamic_user_avatar);
        nameView = itemView.findViewById(R.id.channel_dynamic_user_name);
        actionView = itemView.findViewById(R.id.channel_dynamic_user_action);
        timeView = itemView.findViewById(R.id.channel_dynamic_user_time);
        commentView = itemView.findViewById(R.id.channel_dynamic_user_comment);
        articleTitleView = itemView.findViewById(R.id.channel_dynamic_article_title);
        articleContentView = itemView.findViewById(R.id.channel_dynamic_article_content);
        articleBgView = itemView.findViewById(R.id.channel_dynamic_article_bg);
        articleMaskView = itemView.findViewById(R.id.channel_dynamic_article_click_mask);
        articleCoverView = itemView.findViewById(R.id.channel_dynamic_article_cover);
        dividerView = itemView.findViewById(R.id.channel_dynamic_divider);
    }

    public void bindWithDivider(boolean showDivider, GetChannelDynamicResponse.ItemsBean item) {
        // A null item returns before the divider is touched; calling bindData directly has no such
        // guard.
        if (item == null) return;

        dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);

        bindData(item);
    }

    @Override
    public void bindData(final GetChannelDynamicResponse.ItemsBean item) {
        // The params are edited in the switch and applied once after it.
        ConstraintLayout.LayoutParams articleBgLayout = (ConstraintLayout.LayoutParams) articleBgView.getLayoutParams();

        // Types 1 to 3 read senders.get(0), so they need at least one sender. Any other value
        // leaves the colors, texts and comment visibility as they were from the last binding.
        switch (item.type) {
            case 1:
                articleBgView.setBackgroundColor(itemView.getContext()
                        .getResources().getColor(R.color.color_publish_article_bg));
                // Type 1 is the only case with its own background color.
                articleBgLayout.topMargin = DensityUtils.dp2px(22f);
                nameView.setText(item.senders.get(0).nickName);
                actionView.setText(item.title);
                commentView.setVisibility(View.GONE);
                break;
            case 2:
                articleBgView.setBackgroundColor(itemView.getContext()
                        .getResources().getColor(R.color.lightWindowBg));
                articleBgLayout.topMargin = DensityUtils.dp2px(15f);
                nameView.setText(item.senders.get(0).nickName);
                actionView.setText(item.title);
                // Only type 2 shows the comment line.
                commentView.setVisibility(View.VISIBLE);
                break;
            case 3:
                articleBgView.setBackgroundColor(itemView.getContext()
                        .getResources().getColor(R.color.lightWindowBg));
                articleBgLayout.topMargin = DensityUtils.dp2px(24f);
                // With more than one sender the name reads "first nickname等N人", where N counts
                // senderIds, not senders. For example, senders [A, B] and 5 senderIds gives
                // "A等5人".
                if (item.senders.size() == 1) {
                    nameView.setText(item.senders.get(0).nickName);
                } else {
                    nameView.setText(String.format("%s等%s人", item.senders.get(0).nickName, item.senderIds.size()));
                }
                actionView.setText(item.title);
                commentView.setVisibility(View.GONE);
                break;
            case 4:
                articleBgView.setBackgroundColor(itemView.getContext()
                        .getResources().getColor(R.color.lightWindowBg));
                articleBgLayout.topMargin = DensityUtils.dp2px(22f);
                // Type 4 shows the title where the name would go and a fixed "赞了" as the action.
                nameView.setText(item.title);
                actionView.setText("赞了");
                commentView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Reapplying the params makes the new top margin take effect.
        articleBgView.setLayoutParams(articleBgLayout);

        //时间
        timeView.setText(item.createTime);

        // user avatar
        bindAvatar(item);

        bindComment(item);

        bindArticle(item);

        nameView.setOnClickListener(v -> {
            // This uses item.senderId, while the avatar tap uses senders.get(0).userId.
            PageRouter.openColumn(itemView.getContext(), item.senderId);
        });

        itemView.setOnLongClickListener(v -> {
            EventBus.getDefault().post(new OperationDynamicEvent(item));
            // Returning true consumes the long press, so the row's click does not also fire.
            return true;
        });

        itemView.setOnClickListener(v -> {
            Nav.from(itemView.getContext()).toUri(item.referenceUrl);
        });

        articleMaskView.setOnClickListener(v -> {
            // The mask does nothing when there is no article.
            if (item.articleInfo == null) return;
            Nav.from(itemView.getContext()).toUri(item.articleInfo.articleUrl);
        });
    }

    private void bindAvatar(final GetChannelDynamicResponse.ItemsBean item) {
        // Type 4 shows a fixed praise icon and clears the avatar tap, so a listener from an
        // earlier binding does not stay.
        if (item.type == 4) {
            avatarView.setImageResId(R.drawable.icon_channel_dynamic_praise);
            avatarView.setOnClickListener(null);
        } else {
            // Every other type needs a non-empty senders list.
            avatarView.setImageUrl(item.senders.get(0).headImg);
            avatarView.setOnClickListener(v -> {
                PageRouter.openColumn(itemView.getContext(), item.senders.get(0).userId);
            });
        }
    }

    private void bindComment(GetChannelDynamicResponse.ItemsBean item) {
        // A reply is shown only when the item has content and a parent comment with both content
        // and an author. Otherwise it falls back to plain content.
        if (!TextUtils.isEmpty(item.content) && item.parentComment != null && !TextUtils.isEmpty(item.parentComment.content) && item.parentComment.author != null) {
            // Builds "content //@nick:  parent content", where only "@nick" is a link. For
            // example, "ok", "Ann" and "hi" give "ok //@Ann:  hi".
            String parentName = String.format("@%s", item.parentComment.author.nickName);
            SpannableString unClickableSpannableString = new SpannableString(item.content + " //");
            SpannableString clickableSpannableString = new SpannableString(parentName);
            // The span covers the whole "@nick" string, from 0 to its length.
            clickableSpannableString.setSpan(new ClickableLinkSpan(item.parentComment.author.nickName, itemView.getContext(), item.parentComment.authorId), 0, parentName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            commentView.setText(unClickableSpannableString);
            commentView.append(clickableSpannableString);
            commentView.append(String.format(":  %s", item.parentComment.content));
            // Span taps work only with a movement method. Setting one turns on focus and click on
            // the TextView, which the next three calls turn back off.
            commentView.setMovementMethod(LinkTouchMovementMethod.getInstance());
            commentView.setFocusable(false);
            commentView.setClickable(false);
            commentView.setLongClickable(false);
        } else if (!TextUtils.isEmpty(item.content)) {
            // When content is empty, the comment text is left as it was from the last binding.
            commentView.setText(item.content);
        }
    }

    private void bindArticle(GetChannelDynamicResponse.ItemsBean item) {
        // With no article, every article view keeps its state from the last binding.
        if (item.articleInfo != null) {
            if (!TextUtils.isEmpty(item.articleInfo.title)) {
                articleTitleView.setVisibility(View.VISIBLE);
                articleTitleView.setText(item.articleInfo.title.trim());
            } else {
                articleTitleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.articleInfo.summary)) {
                articleContentView.setVisibility(View.VISIBLE);
                // A summary made only of whitespace is empty after trim and hides the content
                // view.
                String text = item.articleInfo.summary.trim();
                if (!TextUtils.isEmpty(text)) {
                    articleContentView.setVisibility(View.VISIBLE);
                    // CommonUtils.removeWhitespace is applied to the trimmed summary before it is
                    // shown.
                    articleContentView.setText(CommonUtils.removeWhitespace(text));
                } else {
                    articleContentView.setVisibility(View.GONE);
                }
            } else {
                articleContentView.setVisibility(View.GONE);
            }

            ConstraintLayout.LayoutParams articleTitleLayoutParams = (ConstraintLayout.LayoutParams) articleTitleView.getLayoutParams();
            ConstraintLayout.LayoutParams articleContentLayoutParams = (ConstraintLayout.LayoutParams) articleContentView.getLayoutParams();

            if (!TextUtils.isEmpty(item.articleInfo.cover)) {
                articleCoverView.setVisibility(View.VISIBLE);
                articleCoverView.setImageUrl(item.articleInfo.cover);
            } else {
                articleCoverView.setVisibility(View.GONE);
            }

            // The params are set back unchanged, which asks for a new layout pass.
            articleTitleView.setLayoutParams(articleTitleLayoutParams);
            articleContentView.setLayoutParams(articleContentLayoutParams);
        }
    }


}
