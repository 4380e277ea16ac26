/*
 * Displays one article row: a title, then a cover image with a type tag, a music card or plain
 * text, followed by author avatars, the author name and capped counters. bindData fills the views
 * through helper methods that read the holder's data field. bindCoverOrMusic must run before the
 * content check, because that check reads the visibility it sets. Tapping the row opens the
 * article's music page and tapping the name opens the author's column. A long press calls
 * indexArticle, which posts an audit event on EventBus only when the account needs phone binding.
 */
package com.jalnelix.tuwen.index.item.article;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.musicplayerlib.util.MusicUtils;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.aop.audit.Audit;
import com.jalnelix.tuwen.aop.audit.AuditAspect;
import com.jalnelix.tuwen.index.model.event.AuditIndexArticleEvent;
import com.jalnelix.tuwen.index.view.BadgeDrawable;
import com.jalnelix.tuwen.model.data.SimpleUserBean;
import com.jalnelix.tuwen.musicalbum.MusicAlbumRouter;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.ui.view.ParallaxImageView;
import com.jalnelix.tuwen.ui.view.UserAvatarLayout;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class ArticleInfoViewHolder extends BindableViewHolder<ArticleItem> {

    /**
     * VIEW
     */
    @BindView(R.id.item_title)
    TextView txtTitle;
    @BindView(R.id.item_content)
    TextView txtContent;
    @BindView(R.id.cover_container)
    FrameLayout coverContainer;
    @BindView(R.id.item_music_card_container)
    ViewGroup musicLayout;
    @BindView(R.id.music_album_logo)
    LucImageView imgMusicLogo;
    @BindView(R.id.music_name_txt)
    TextView txtMusicName;
    @BindView(R.id.music_info_txt)
    TextView txtMusicInfo;
    @BindView(R.id.music_length_txt)
    TextView txtMusicLength;
    @BindView(R.id.item_cover)
    ParallaxImageView imgCover;
    @BindView(R.id.article_type_tag)
    ImageView imgArticleTypeTag;
    @BindView(R.id.item_view_count)
    TextView txtViewCount;
    @BindView(R.id.item_comment_count)
    TextView txtCommentCount;
    @BindView(R.id.item_praise_count)
    TextView txtPraiseCount;
    @BindView(R.id.user_avatar_layout)
    UserAvatarLayout userAvatarLayout;
    @BindView(R.id.item_name)
    TextView txtUserName;

    /**
     * Cover overflow in pixels (50dp), set in the constructor and set again on each bind for types
     * other than "3".
     */
    int coverHeight;

    public ArticleInfoViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_article_card, parent, false));

        ButterKnife.bind(this, itemView);

        // The null checks cover a tap made before any item is bound.
        itemView.setOnClickListener(v -> {
            if (data != null && data.getArticleInfo() != null) {
                MusicAlbumRouter.openArticleMusic(v.getContext(), data.getArticleInfo());
            }
        });
        // Returning true consumes the long press, so the tap handler does not also run for it.
        itemView.setOnLongClickListener(v -> {
            indexArticle();
            return true;
        });

        coverHeight = DensityUtils.dp2px(parent.getContext(), 50);
        imgCover.setMaxOverflow(0, coverHeight);
        imgCover.setAllowOverflow(true);

        ViewUtils.expandTouchAreaAll(txtUserName, DensityUtils.dp2px(7.5f));
    }

    /**
     * Runs aroundIndexArticle with a join point built from the static part set in the static
     * block. A long press does nothing else, so the event is posted only when needsPhoneBinding
     * returns true.
     */
    @Audit
    private void indexArticle() {
        JoinPoint joinPoint = Factory.makeJP(indexArticleStaticPart, this, this);
        aroundIndexArticle(this, joinPoint, AuditAspect.getAspect(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Expects data to hold the same item as itemEntry, since the helpers read data while this
     * method reads itemEntry.
     */
    @Override
    public void bindData(ArticleItem itemEntry) {
        txtTitle.setText(itemEntry.getTitle());
        bindCoverOrMusic();

        // Content text shows only when neither a cover nor a music card is shown, as decided just
        // above.
        if (coverContainer.getVisibility() == View.VISIBLE) {
            txtContent.setVisibility(View.GONE);
        } else {
            txtContent.setVisibility(View.VISIBLE);
            txtContent.setText(itemEntry.getContent());
        }

        bindAvatars();

        // With more than one avatar, such as four source users plus a badge, the name is hidden; a
        // single author avatar keeps it visible.
        if (userAvatarLayout.getItems() != null && userAvatarLayout.getItems().size() > 1) {
            txtUserName.setVisibility(View.GONE);
        } else {
            txtUserName.setVisibility(View.VISIBLE);
        }

        // A null or empty author falls back to a fixed placeholder name.
        if (TextUtils.isEmpty(itemEntry.getAuthor())) {
            txtUserName.setText("未命名");
        } else {
            txtUserName.setText(itemEntry.getAuthor());
        }
        bindCounts();

        // Type "3" turns cover overflow off and other types restore it, because a recycled holder
        // keeps the last item's setting.
        if ("3".equals(itemEntry.getType())) {
            imgCover.setMaxOverflow(0, 0);
        } else {
            imgCover.setMaxOverflow(0, coverHeight);
        }
    }

    /**
     * Reached through the view binding's debounced listener, not through a listener set in the
     * constructor. It reads data, so an item must already be bound.
     */
    @OnClick(R.id.item_name)
    protected void onAuthorNameClick(View view) {
        PageRouter.openColumn(view.getContext(), data.getAuthorId());
    }

    /**
     * Picks one of three layouts: a non-empty cover URL wins, then a non-null music object,
     * otherwise the container is hidden. Both shown branches set the visibility of the music card,
     * cover and tag, so a recycled holder keeps none of them from its last item.
     */
    private void bindCoverOrMusic() {
        boolean hasCover = !TextUtils.isEmpty(data.getCoverImgUrl());
        if (hasCover) {
            coverContainer.setVisibility(View.VISIBLE);
            musicLayout.setVisibility(View.GONE);
            // The tag starts hidden and is shown only when a type or the video flag below matches.
            // An unknown type without a video cover shows no tag.
            imgArticleTypeTag.setVisibility(View.GONE);

            imgCover.setVisibility(View.VISIBLE);
            imgCover.setImageUrl(data.getCoverImgUrl());

            if ("3".equals(data.getType())) {
                imgArticleTypeTag.setVisibility(View.VISIBLE);
                imgArticleTypeTag.setImageResource(R.drawable.conversation_big_card_tag);
            } else if ("1".equals(data.getType())) {
                imgArticleTypeTag.setVisibility(View.VISIBLE);
                imgArticleTypeTag.setImageResource(R.drawable.icon_music_album_article);
            } else if ("2".equals(data.getType())) {
                imgArticleTypeTag.setVisibility(View.VISIBLE);
                imgArticleTypeTag.setImageResource(R.drawable.icon_together);
            } else if (data.isVideoCover()) {
                imgArticleTypeTag.setVisibility(View.VISIBLE);
                imgArticleTypeTag.setImageResource(R.drawable.video_tag);
            }

        } else if (data.getMusic() != null) {
            coverContainer.setVisibility(View.VISIBLE);
            musicLayout.setVisibility(View.VISIBLE);
            imgArticleTypeTag.setVisibility(View.GONE);
            imgCover.setVisibility(View.GONE);

            imgMusicLogo.setImageUrl(data.getMusic().albumLogo);
            txtMusicName.setText(data.getMusic().musicName);
            txtMusicInfo.setText(data.getMusic().artistName);
            txtMusicLength.setText(MusicUtils.formatTime(data.getMusic().musicLength));
        } else {
            coverContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the avatar list. For type "2" it takes up to four source users, plus a badge item
     * that counts the rest; otherwise it shows the author alone. Example: seven source users give
     * four avatars and a badge showing 3. Exactly four give four avatars and no badge, because 4 -
     * 4 is not above zero.
     */
    private void bindAvatars() {
        List<UserAvatarLayout.AvatarItem> items = new ArrayList<>();
        // Only type "2" uses source users. Their list comes from copyFrom and stays null when the
        // bean had none, so it is checked before the loop.
        if ("2".equals(data.getType()) && data.getSourceUsers() != null)
            for (SimpleUserBean sourceUser : data.getSourceUsers()) {
                UserAvatarLayout.AvatarItem item = new UserAvatarLayout.AvatarItem();
                item.url = sourceUser.headImg;
                item.placeholderResId = R.drawable.user_avatar_def;
                // The id is copied into a local so that each click lambda keeps its own user.
                String sourceUserId = sourceUser.userId;
                item.clickListener = v -> PageRouter.openColumn(v.getContext(), sourceUserId);
                items.add(item);
                if (items.size() == 4 && (data.getSourceUsers().size() - 4) > 0) {
                    int nAvatars = data.getSourceUsers().size() - 4;
                    UserAvatarLayout.AvatarItem avatarItem = new UserAvatarLayout.AvatarItem();

                    BadgeDrawable badgeDrawable = new BadgeDrawable(
                            DensityUtils.dp2px(itemView.getContext(), 10), 0xFF83848F, nAvatars);
                    badgeDrawable.getPaint().setColor(0xFFE8E9E8);
                    int width = DensityUtils.dp2px(itemView.getContext(), 25);
                    // Using the same value for width and height makes a square 25dp badge.
                    badgeDrawable.setIntrinsicWidth(width);
                    badgeDrawable.setIntrinsicHeight(width);
                    avatarItem.placeholderDrawable = badgeDrawable;
                    items.add(avatarItem);
                    // Stopping here keeps the row at four avatars plus the badge.
                    break;
                }
            }
        // Also reached for type "2" with null or empty source users, so the row always has at
        // least one avatar.
        if (items.size() == 0) {
            UserAvatarLayout.AvatarItem item = new UserAvatarLayout.AvatarItem();
            item.url = data.getAuthorAvatar();
            item.placeholderResId = R.drawable.user_avatar_def;
            String authorId = data.getAuthorId();
            item.clickListener = v -> PageRouter.openColumn(v.getContext(), authorId);
            items.add(item);
        }

        userAvatarLayout.setItems(items);
    }

    /**
     * Caps counts by screen density. Above density 2, praise and comments cap at 999 and visits at
     * 9999; otherwise the caps are 99 and 999. Example: 1500 praises show "999+赞" at density 3 and
     * "99+赞" at density 2. Praise and comments are hidden at zero or below, while the view count
     * is always shown.
     */
    private void bindCounts() {
        float density = itemView.getResources().getDisplayMetrics().density;
        int limitCount = density > 2F ? 999 : 99;
        int limitViewCount = density > 2F ? 9999 : 999;
        if (data.getPraiseCount() > 0) {
            txtPraiseCount.setVisibility(View.VISIBLE);
            if (data.getPraiseCount() > limitCount) {
                txtPraiseCount.setText(limitCount + "+赞");
            } else {
                txtPraiseCount.setText(data.getPraiseCount() + "赞");
            }
        } else {
            txtPraiseCount.setVisibility(View.GONE);
        }

        if (data.getCommentCount() > 0) {
            txtCommentCount.setVisibility(View.VISIBLE);
            if (data.getCommentCount() > limitCount) {
                txtCommentCount.setText(limitCount + "+评论");
            } else {
                txtCommentCount.setText(data.getCommentCount() + "评论");
            }
        } else {
            txtCommentCount.setVisibility(View.GONE);
        }

        if (data.getVisitCount() > limitViewCount) {
            txtViewCount.setText(limitViewCount + "+看过");
        } else {
            txtViewCount.setText(data.getVisitCount() + "看过");
        }
    }

    /**
     * Static description of indexArticle used to build its join point. The static block fills it
     * once, before any holder exists.
     */
    private static JoinPoint.StaticPart indexArticleStaticPart;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ArticleInfoViewHolder.java", ArticleInfoViewHolder.class);
        indexArticleStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig(
                "2", "indexArticle", "com.jalnelix.tuwen.index.item.article.ArticleInfoViewHolder",
                "", "", "", "void"), 129);
    }

    /**
     * Checks AccountManager.needsPhoneBinding and posts the audit event only when it returns true.
     */
    private static final void aroundIndexArticle(ArticleInfoViewHolder holder, JoinPoint joinPoint,
                                                 AuditAspect auditAspect,
                                                 ProceedingJoinPoint proceedingJoinPoint) {
        if (AccountManager.needsPhoneBinding()) {
            postAuditEvent(holder, proceedingJoinPoint);
        }
    }

    /**
     * Posts an AuditIndexArticleEvent with the bound article's id and -1 to the default EventBus.
     * The holder must have data bound.
     */
    private static final void postAuditEvent(ArticleInfoViewHolder holder, JoinPoint joinPoint) {
        AuditIndexArticleEvent auditIndexArticleEvent = new AuditIndexArticleEvent(
                holder.data.getArticleId(), -1);
        EventBus.getDefault().post(auditIndexArticleEvent);
    }

    /**
     * Creates article holders for the adapter's key 1. createHolder is protected, so a subclass
     * can return a different ArticleInfoViewHolder while create still hands it back.
     */
    public static class ArticleInfoViewHolderFactory
            extends MultiTypeAdapter.ViewHolderFactory {

        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            return createHolder(parent);
        }

        protected ArticleInfoViewHolder createHolder(@NonNull ViewGroup parent) {
            return new ArticleInfoViewHolder(parent);
        }
    }
}
