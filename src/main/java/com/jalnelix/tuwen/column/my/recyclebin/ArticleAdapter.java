/*
 * Shows the recycle bin's articles in a RecyclerView and turns a tap on a row into a restore
 * request. The refresh/load-more template passes page results to onRefreshData, which replaces the
 * list, and to onMoreData, which appends to it. Both cast the result to QueryArticleResponse and
 * redraw every row. Each bind fills one inflated row in a fixed order: counts, cover or image
 * group, title, summary, click handler, status tag, then update time, whose padding depends on the
 * tag just set. Holders are reused, so a row's views keep whatever the previous bind set until
 * they are overwritten.
 */
package com.jalnelix.tuwen.column.my.recyclebin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse.ArticleInfo;
import com.jalnelix.tuwen.model.data.ArticleState;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.TrackUtils;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Row adapter that also serves as the LoadMoreAdapter that receives first-page and next-page
 * results from the refresh/load-more template.
 */
public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        LoadMoreAdapter {

    /**
     * Used only to load placeholder drawables in bindCover; row views take their context from the
     * parent or the item view instead.
     */
    private Context context;
    /**
     * Stays null until the first loadArticles call; getItemCount reports 0 and bindArticle returns
     * early until then.
     */
    private List<ArticleInfo> articles;

    /**
     * Receives the article id when a row is tapped; it may stay null, in which case a tap is only
     * tracked.
     */
    private ArticleClickListener listener;

    public ArticleAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ArticleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called with a first-page result; the cast throws ClassCastException if the result is not a
     * QueryArticleResponse.
     */
    @Override
    public void onRefreshData(Object result) {
        loadArticles((QueryArticleResponse) result);
    }

    /**
     * Called with each further page; its items go after the rows already shown.
     */
    @Override
    public void onMoreData(Object result) {
        appendArticles((QueryArticleResponse) result);
    }

    /**
     * Returns the field itself, so a caller that changes it changes what the next redraw shows;
     * null before the first load.
     */
    public List<ArticleInfo> getArticles() {
        return articles;
    }

    /**
     * Replaces the contents in place, creating the list on first use so the same list object is
     * kept across refreshes; an empty items list clears every row.
     */
    public void loadArticles(QueryArticleResponse response) {
        if (articles == null) {
            articles = new ArrayList<>();
        }
        articles.clear();
        articles.addAll(response.items);
        notifyDataSetChanged();
    }

    /**
     * 追加新的记录
     *
     * @param response 获取的记录
     */
    public void appendArticles(QueryArticleResponse response) {
        // Relies on loadArticles having created the list; items are added in response order after
        // the existing rows, and the whole set is redrawn rather than only the new range.
        this.articles.addAll(response.items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and viewType is ignored; attachToRoot false lets the
        // RecyclerView add the view itself.
        return new ArticleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_all_article, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before any data
        // arrives.
        return articles == null ? 0 : articles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates ArticleViewHolder instances.
        bindArticle((ArticleViewHolder) viewHolder, position);
    }

    /**
     * Fills one row from articles.get(position); a position at or past the list size leaves the
     * row as it was.
     */
    private void bindArticle(final ArticleViewHolder holder, final int position) {
        if (articles == null || articles.size() <= position) {
            return;
        }
        if (articles == null || articles.size() <= position) {
            return;
        }
        final ArticleInfo articleInfo = articles.get(position);
        // 点赞、评论、访问量
        bindCounts(holder, articleInfo);
        // 文章封面
        bindCover(holder, articleInfo);
        // 标题
        holder.titleText.setText(articleInfo.title);
        // 格式化标题，优化带封面的UI显示
        holder.titleText.setMaxLines(TextUtils.isEmpty(articleInfo.getCover()) ? 1 : 2);
        // 摘要
        bindContent(holder, articleInfo);
        // 点击恢复文章
        holder.rootLayout.setOnClickListener(v -> {
            // Each tap logs a restore_article event carrying the article URL, then asks the
            // listener to restore this article by id; articleInfo is captured per bind, so a
            // reused holder's handler points at its newest article.
            HashMap<String, String> params = new HashMap<>();
            params.put("article_url", articleInfo.articleUrl);
            TrackUtils.trackClickWithParams("restore_article", params);
            // With no listener set, the tap is tracked but nothing is restored.
            if (listener != null) {
                listener.onArticleRestore(articleInfo.articleId);
            }
        });
        // 审核或公开状态
        bindStatusTag(holder, articleInfo);
        // 文章更新时间
        holder.updateTimeText.setText(articleInfo.createTime);

        // bindStatusTag has just set the tag's visibility, so this check must come after it; the
        // 10 is raw pixels, not dp, and spaces the time from a visible tag.
        if (holder.tagText.getVisibility() == View.VISIBLE) {
            holder.updateTimeText.setPadding(10, 0, 0, 0);
        }
    }

    /**
     * Hides the summary when content is empty; otherwise shows it with whitespace removed by
     * CommonUtils. Title and summary line limits swap with the cover: with no cover the title gets
     * 1 line and the summary 2, and with a cover 2 and 1, so the text block stays at three lines.
     */
    private void bindContent(ArticleViewHolder holder, ArticleInfo articleInfo) {
        // 文章摘要
        if (TextUtils.isEmpty(articleInfo.content)) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(CommonUtils.removeWhitespace(articleInfo.content));
            holder.contentText.setMaxLines(TextUtils.isEmpty(articleInfo.getCover()) ? 2 : 1);
            // 动态调整文章信息布局的右边距
            RelativeLayout.LayoutParams btnParam = (RelativeLayout.LayoutParams) holder
                    .itemLayout.getLayoutParams();
            // The right margin is 15dp without a cover and 40dp with one, converted to pixels for
            // the screen density; it is set only when a summary exists.
            btnParam.rightMargin = DensityUtils
                    .dp2px(holder.itemView.getContext(), TextUtils.isEmpty(articleInfo.getCover()) ? 15.0F : 40.0F);
            // The params object was changed in place; setting it back makes the view lay itself
            // out again.
            holder.itemLayout.setLayoutParams(btnParam);
        }
    }

    /**
     * 提取文章状态相关标签
     *
     * @param holder      holder
     * @param articleInfo 文章列表参数
     */
    private void bindStatusTag(ArticleViewHolder holder, ArticleInfo articleInfo) {
        // Audit states take priority over visibility. Rejected or pending articles show the audit
        // tag unless isPublic is 2. Example: AUDIT_PENDING with isPublic 1 shows 待审核, but the same
        // status with isPublic 2 falls through to the switch and shows 私密.
        if (articleInfo.status == ArticleState.AUDIT_REJECT.value && articleInfo.isPublic != 2) {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag_reject);
            holder.tagText.setTextColor(holder.itemView.getContext().getResources()
                    .getColor(R.color.bg_article_attr_tag_audit));
            holder.tagText.setText("审核拒绝");
        } else if (articleInfo.status == ArticleState.AUDIT_PENDING.value && articleInfo.isPublic != 2) {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag_reject);
            holder.tagText.setTextColor(holder.itemView.getContext().getResources()
                    .getColor(R.color.bg_article_attr_tag_audit));
            holder.tagText.setText("待审核");
        } else {
            // Values 0 and 2 use the normal background and the visible colour. Only public
            // articles can show the recommended tag or a topic tag.
            switch (articleInfo.isPublic) {
                //不公开文章添加标签
                case 0:
                    holder.tagText.setVisibility(View.VISIBLE);
                    holder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag_normal);
                    holder.tagText.setTextColor(holder.itemView.getContext().getResources()
                            .getColor(R.color.bg_article_attr_tag_visible));
                    holder.tagText.setText("不公开");
                    break;
                //公开文章添加标签
                case 1:
                    //编辑推荐文章
                    if (articleInfo.homeRecm) {
                        holder.tagText.setVisibility(View.VISIBLE);
                        holder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag);
                        holder.tagText.setTextColor(holder.itemView.getContext().getResources()
                                .getColor(R.color.bg_article_attr_tag_selected));
                        holder.tagText.setText("编辑推荐");
                    } else if (articleInfo.tagList != null && articleInfo.tagList.size() > 0) {
                        // Without the recommendation flag, only the first entry of tagList is
                        // shown; later tags are not displayed.
                        holder.tagText.setVisibility(View.VISIBLE);
                        holder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag);
                        holder.tagText.setTextColor(holder.itemView.getContext().getResources()
                                .getColor(R.color.bg_article_attr_tag_selected));
                        holder.tagText.setText(articleInfo.tagList.get(0).tagName);
                    } else {
                        // A public article with no recommendation and no tags shows no tag, and
                        // bindArticle then skips the time padding.
                        holder.tagText.setVisibility(View.GONE);
                    }
                    break;
                //私密文章添加标签
                case 2:
                    holder.tagText.setVisibility(View.VISIBLE);
                    holder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag_normal);
                    holder.tagText.setTextColor(holder.itemView.getContext().getResources()
                            .getColor(R.color.bg_article_attr_tag_visible));
                    holder.tagText.setText("私密");
                    break;
            }
        }
    }

    /**
     * 提取文章封面
     *
     * @param holder      holder
     * @param articleInfo 文章列表参数
     */
    private void bindCover(ArticleViewHolder holder, ArticleInfo articleInfo) {
        // There are three cases. Type "2" builds the image group, no cover with a coverType other
        // than 5 hides the image area, and anything else shows the single cover. && binds tighter
        // than ||, so type "2" wins even when a cover URL exists, and coverType 5 takes the cover
        // branch even with an empty cover.
        if (TextUtils.isEmpty(articleInfo.getCover()) && articleInfo.getCoverType() != 5
                || "2".equals(articleInfo.type)) {
            //图片排版分组
            if ("2".equals(articleInfo.type)) {
                bindTogetherImages(holder, articleInfo);
            } else {
                holder.imgLayout.setVisibility(View.GONE);
            }
        } else {
            // The single-cover path hides the group frame and shows the plain cover view in the
            // image frame.
            holder.togetherImgLayout.setVisibility(View.GONE);
            holder.imgLayout.setVisibility(View.VISIBLE);
            holder.itemImg.setVisibility(View.VISIBLE);
            holder.itemImg.setImageUrl(articleInfo.getCover());

            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams)
                    holder.itemLayout.getLayoutParams();
            // The LEFT_OF rule keeps title and summary from running under the cover image; it is
            // added to itemLayout's existing params.
            rlParams.addRule(RelativeLayout.LEFT_OF, R.id.my_article_img_layout);
            holder.itemLayout.setLayoutParams(rlParams);
            // coverType picks the badge drawn over the cover and the placeholder shown while the
            // URL loads; any value other than 2 to 5 hides the badge and uses the general
            // placeholder.
            if (articleInfo.getCoverType() == 2) {
                holder.typeImg.setVisibility(View.VISIBLE);
                holder.typeImg.setImageResource(R.drawable.icon_discover_video);
                // 视频占位图
                holder.itemImg.setPlaceholder(
                        context.getResources().getDrawable(R.drawable.discover_video_holder));
            } else if (articleInfo.getCoverType() == 3) {
                holder.typeImg.setVisibility(View.VISIBLE);
                holder.typeImg.setImageResource(R.drawable.icon_discover_music);
                // 音乐占位图
                holder.itemImg.setPlaceholder(
                        context.getResources().getDrawable(R.drawable.discover_music_holder));
            } else if (articleInfo.getCoverType() == 4) {
                holder.typeImg.setVisibility(View.VISIBLE);
                holder.typeImg.setImageResource(R.drawable.icon_music_album_article);
                // 专辑占位图
                holder.itemImg.setPlaceholder(
                        context.getResources().getDrawable(R.drawable.discover_music_album_holder));
            } else if (articleInfo.getCoverType() == 5) {
                holder.typeImg.setVisibility(View.VISIBLE);
                holder.typeImg.setImageResource(R.drawable.conversation_small_card_tag);
                // 对话卡片不设占位图
                holder.itemImg.setPlaceholder(null);
            } else {
                holder.typeImg.setVisibility(View.GONE);
                // 普通文章占位图
                holder.itemImg.setPlaceholder(
                        context.getResources().getDrawable(R.drawable.discover_place_holder));
            }
        }
    }

    /**
     * Shows each count only when it is above zero, with caps that depend on screen density. Above
     * 2.0 the caps are 999 for likes and 9999 for visits; otherwise they are 99 and 999. Example:
     * praiseCount 150 at density 2.0 is over 99 and reads 99+赞, while at density 3.0 it reads
     * 150赞.
     */
    private void bindCounts(ArticleViewHolder holder, ArticleInfo articleInfo) {
        float densityScale = holder.itemView.getResources().getDisplayMetrics().density;

        // The density is compared with a strict >, so a density of exactly 2.0 gets the smaller
        // caps.
        final int PRAISE_COUNT_LIMIT = densityScale > 2.0f ? 999 : 99;
        final int VISIT_COUNT_LIMIT = densityScale > 2.0f ? 9999 : 999;

        String PRAISE_COUNT_TXT = densityScale > 2.0f ? "999+赞" : "99+赞";
        String COMMENT_COUNT_TXT = densityScale > 2.0f ? "999+评论" : "99+评论";
        String VISIT_COUNT_TXT = densityScale > 2.0f ? "9999+看过" : "999+看过";

        // 点赞， 评论， 访问量
        holder.praiseText.setVisibility(articleInfo.praiseCount > 0 ? View.VISIBLE : View.GONE);
        holder.commentText.setVisibility(articleInfo.commentCount > 0 ? View.VISIBLE : View.GONE);
        holder.visitText.setVisibility(articleInfo.visitCount > 0 ? View.VISIBLE : View.GONE);
        // The visit check uses <=, so at density 2.0 a visitCount of 999 prints in full and 1000
        // reads 999+看过.
        holder.visitText.setText(
                articleInfo.visitCount <= VISIT_COUNT_LIMIT ? articleInfo.visitCount + "看过" : VISIT_COUNT_TXT);

        //点赞数 drawableRight 处理间距
        int visitVisibility = holder.visitText.getVisibility();
        // These visibilities are read back after being set above, so they reflect this article and
        // not the recycled row.
        int commentVisibility = holder.commentText.getVisibility();
        // Likes get a dot divider only when comments or visits are shown after them. When likes
        // are the last visible count, they get no drawable padding and a 15dp right margin instead
        // of 5dp.
        int praiseDrawablePadding = visitVisibility == View.GONE && commentVisibility == View.GONE ? 0 : DensityUtils.dp2px(holder.itemView.getContext(), 5.0F);
        // A ColorDrawable has no intrinsic size, so setBounds below gives it empty bounds and it
        // draws nothing, which stands in for no divider.
        Drawable dividerDrawable = visitVisibility == View.GONE && commentVisibility == View.GONE ?
                new ColorDrawable(Color.WHITE) :
                holder.itemView.getContext().getResources().getDrawable(R.drawable.circle_divider_index_item);
        LinearLayout.LayoutParams praiseLayoutParam = (LinearLayout.LayoutParams) holder.praiseText.getLayoutParams();
        praiseLayoutParam.rightMargin = visitVisibility == View.GONE && commentVisibility == View.GONE ? DensityUtils.dp2px(holder.itemView.getContext(),
                15.0F) : DensityUtils.dp2px(holder.itemView.getContext(), 5.0F);
        // setCompoundDrawables does not size the drawable, so its bounds must be set first or the
        // divider would not appear.
        dividerDrawable.setBounds(0, 0, dividerDrawable.getMinimumWidth(), dividerDrawable.getMinimumHeight());

        holder.praiseText.setCompoundDrawables(null, null, dividerDrawable, null);
        holder.praiseText.setCompoundDrawablePadding(praiseDrawablePadding);
        holder.praiseText.setText(articleInfo.praiseCount > PRAISE_COUNT_LIMIT ? PRAISE_COUNT_TXT : articleInfo.praiseCount + "赞");
        holder.praiseText.setLayoutParams(praiseLayoutParam);

        //评论数 drawableRight 处理间距
        int commentPadding = visitVisibility == View.GONE ? 0 : DensityUtils.dp2px(holder.itemView.getContext(), 5.0F);
        // Comments get the divider only when visits are shown after them, with the same 0 or 5dp
        // padding and 15dp or 5dp margin choice as likes.
        dividerDrawable = visitVisibility == View.GONE ? new ColorDrawable(Color.WHITE)
                : holder.itemView.getContext().getResources().getDrawable(R.drawable.circle_divider_index_item);
        LinearLayout.LayoutParams commentLayoutParam = (LinearLayout.LayoutParams) holder.commentText.getLayoutParams();
        commentLayoutParam.rightMargin = visitVisibility == View.GONE ? DensityUtils.dp2px(holder.itemView.getContext(),
                15.0F) : DensityUtils.dp2px(holder.itemView.getContext(), 5.0F);
        dividerDrawable.setBounds(0, 0, dividerDrawable.getMinimumWidth(), dividerDrawable.getMinimumHeight());

        holder.commentText.setCompoundDrawables(null, null, dividerDrawable, null);
        holder.commentText.setCompoundDrawablePadding(commentPadding);
        // The comment count uses the like cap, so at density 2.0 a count of 120 reads 99+评论.
        holder.commentText.setText(articleInfo.commentCount > PRAISE_COUNT_LIMIT ? COMMENT_COUNT_TXT : articleInfo
                .commentCount + "评论");
        holder.commentText.setLayoutParams(commentLayoutParam);
    }

    /**
     * Builds a collage in togetherImgLayout from coverImgUrls, and a null or empty list hides the
     * whole image area. One or two URLs show only the first image, filling the frame, while three
     * and four URLs use fixed layouts. More than four add no image views, so the cleared frame
     * stays empty.
     */
    private void bindTogetherImages(final ArticleViewHolder holder, ArticleInfo articleInfo) {
        if (articleInfo.coverImgUrls == null || articleInfo.coverImgUrls.size() == 0) {
            holder.imgLayout.setVisibility(View.GONE);
        } else {
            holder.imgLayout.setVisibility(View.VISIBLE);
            holder.togetherImgLayout.setVisibility(View.VISIBLE);
            // Holders are reused, so views added by an earlier bind are removed first; otherwise
            // the previous row's collage would stay underneath the new one.
            holder.togetherImgLayout.removeAllViews();

            // The plain cover view is hidden, and the group badge is shown in its place.
            holder.itemImg.setVisibility(View.GONE);
            holder.typeImg.setVisibility(View.VISIBLE);
            holder.typeImg.setImageResource(R.drawable.icon_together);

            switch (articleInfo.coverImgUrls.size()) {
                case 1:
                case 2:
                    bindSingleImage(holder, articleInfo.coverImgUrls, false);
                    break;
                case 3:
                    bindThreeImages(holder, articleInfo.coverImgUrls);
                    break;
                case 4:
                    bindFourImages(holder, articleInfo.coverImgUrls);
                    break;
            }
        }
    }

    /**
     * Places four 36dp squares in the frame's corners, in URL order top-left, top-right,
     * bottom-left, bottom-right; the list must hold at least four entries.
     */
    private void bindFourImages(ArticleViewHolder holder, List<String> imageUrls) {
        // 四张图
        //初始化Luci 图片控件
        final LucImageView topLeftImg = new LucImageView(holder.itemView.getContext());
        final LucImageView topRightImg = new LucImageView(holder.itemView.getContext());
        final LucImageView bottomLeftImg = new LucImageView(holder.itemView.getContext());
        final LucImageView bottomRightImg = new LucImageView(holder.itemView.getContext());

        // Views are added before their params are read, because addView gives each child
        // FrameLayout's default params, and that is what makes the casts below non-null.
        holder.togetherImgLayout.addView(topLeftImg);
        holder.togetherImgLayout.addView(topRightImg);
        holder.togetherImgLayout.addView(bottomLeftImg);
        holder.togetherImgLayout.addView(bottomRightImg);

        topLeftImg.setImageUrl(imageUrls.get(0));
        topRightImg.setImageUrl(imageUrls.get(1));
        bottomLeftImg.setImageUrl(imageUrls.get(2));
        bottomRightImg.setImageUrl(imageUrls.get(3));

        // Each view's own params are changed in place and set back; the gravity pins it to a
        // corner, and the fixed size replaces the default full-frame match.
        FrameLayout.LayoutParams imgLayoutParam = (FrameLayout.LayoutParams) topLeftImg
                .getLayoutParams();
        imgLayoutParam.gravity = Gravity.START | Gravity.TOP;
        imgLayoutParam.width = DensityUtils.dp2px(holder.itemView.getContext(), 36.0F);
        imgLayoutParam.height = DensityUtils.dp2px(holder.itemView.getContext(), 36.0F);
        topLeftImg.setLayoutParams(imgLayoutParam);

        imgLayoutParam = (FrameLayout.LayoutParams) topRightImg
                .getLayoutParams();
        imgLayoutParam.gravity = Gravity.END | Gravity.TOP;
        imgLayoutParam.width = DensityUtils.dp2px(holder.itemView.getContext(), 36.0F);
        imgLayoutParam.height = DensityUtils.dp2px(holder.itemView.getContext(), 36.0F);
        topRightImg.setLayoutParams(imgLayoutParam);

        imgLayoutParam = (FrameLayout.LayoutParams) bottomLeftImg
                .getLayoutParams();
        imgLayoutParam.gravity = Gravity.START | Gravity.BOTTOM;
        imgLayoutParam.width = DensityUtils.dp2px(holder.itemView.getContext(), 36.0F);
        imgLayoutParam.height = DensityUtils.dp2px(holder.itemView.getContext(), 36.0F);
        bottomLeftImg.setLayoutParams(imgLayoutParam);

        imgLayoutParam = (FrameLayout.LayoutParams) bottomRightImg
                .getLayoutParams();
        imgLayoutParam.gravity = Gravity.END | Gravity.BOTTOM;
        imgLayoutParam.width = DensityUtils.dp2px(holder.itemView.getContext(), 36.0F);
        imgLayoutParam.height = DensityUtils.dp2px(holder.itemView.getContext(), 36.0F);
        bottomRightImg.setLayoutParams(imgLayoutParam);
    }

    /**
     * Places three 33dp squares: the first URL centred at the top, and the next two in the bottom
     * corners, each inset 3dp from the edges it touches.
     */
    private void bindThreeImages(ArticleViewHolder holder, List<String> imageUrls) {
        // 三张图
        //初始化Luci 图片控件
        final LucImageView topImg = new LucImageView(holder.itemView.getContext());
        final LucImageView bottomLeftImg = new LucImageView(holder.itemView.getContext());
        final LucImageView bottomRightImg = new LucImageView(holder.itemView.getContext());

        // The views are added first for the same reason as in bindFourImages: their params exist
        // only after addView.
        holder.togetherImgLayout.addView(topImg);
        holder.togetherImgLayout.addView(bottomLeftImg);
        holder.togetherImgLayout.addView(bottomRightImg);

        topImg.setImageUrl(imageUrls.get(0));
        bottomLeftImg.setImageUrl(imageUrls.get(1));
        bottomRightImg.setImageUrl(imageUrls.get(2));

        FrameLayout.LayoutParams imgLayoutParam = (FrameLayout.LayoutParams) topImg
                .getLayoutParams();
        imgLayoutParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        imgLayoutParam.width = DensityUtils.dp2px(holder.itemView.getContext(), 33.0F);
        imgLayoutParam.height = DensityUtils.dp2px(holder.itemView.getContext(), 33.0F);
        imgLayoutParam.topMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3.0F);
        topImg.setLayoutParams(imgLayoutParam);

        imgLayoutParam = (FrameLayout.LayoutParams) bottomLeftImg
                .getLayoutParams();
        imgLayoutParam.gravity = Gravity.START | Gravity.BOTTOM;
        imgLayoutParam.width = DensityUtils.dp2px(holder.itemView.getContext(), 33.0F);
        imgLayoutParam.height = DensityUtils.dp2px(holder.itemView.getContext(), 33.0F);
        imgLayoutParam.bottomMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3.0F);
        imgLayoutParam.leftMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3.0F);
        bottomLeftImg.setLayoutParams(imgLayoutParam);

        imgLayoutParam = (FrameLayout.LayoutParams) bottomRightImg
                .getLayoutParams();
        imgLayoutParam.gravity = Gravity.END | Gravity.BOTTOM;
        imgLayoutParam.width = DensityUtils.dp2px(holder.itemView.getContext(), 33.0F);
        imgLayoutParam.height = DensityUtils.dp2px(holder.itemView.getContext(), 33.0F);
        imgLayoutParam.bottomMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3.0F);
        imgLayoutParam.rightMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3.0F);
        bottomRightImg.setLayoutParams(imgLayoutParam);
    }

    /**
     * Shows one image filling the frame with centre crop, so an image of another aspect ratio is
     * cropped rather than stretched. When isShared is true a bundled drawable is used, and the
     * list is read only when isShared is false.
     */
    private void bindSingleImage(ArticleViewHolder holder, List<String> imageUrls, boolean isShared) {
        // 一张或两张图
        //初始化Luci 图片控件
        final LucImageView imageView = new LucImageView(holder.itemView.getContext());
        imageView.setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        if (isShared) {
            imageView.setImageResId(R.drawable.cloud_album_share_def);
        } else {
            imageView.setImageUrl(imageUrls.get(0));
        }
        // Explicit MATCH_PARENT params are passed here, so no later size or gravity change is
        // needed.
        holder.togetherImgLayout.addView(imageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Looks up each row view once when the row is inflated, so every bind reuses the references
     * instead of searching the view tree again.
     */
    private class ArticleViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public FrameLayout togetherImgLayout;
        public FrameLayout imgLayout;
        public RelativeLayout itemLayout;
        public ImageView typeImg;
        public WdImageView itemImg;
        public TextView titleText;
        public TextView contentText;
        public TextView tagText;
        public TextView updateTimeText;
        public LinearLayout attrLayout;
        public TextView praiseText;
        public TextView commentText;
        public TextView visitText;

        private ArticleViewHolder(final View itemView) {
            super(itemView);
            // The root view is the one whose taps bindArticle turns into restore requests.
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            togetherImgLayout =
                    (FrameLayout) itemView.findViewById(R.id.my_article_together_img_layout);
            imgLayout = (FrameLayout) itemView.findViewById(R.id.my_article_img_layout);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.my_article_item_layout);
            typeImg = (ImageView) itemView.findViewById(R.id.type_img);
            itemImg = (WdImageView) itemView.findViewById(R.id.my_article_item_img);
            titleText = (TextView) itemView.findViewById(R.id.my_article_item_title_txt);
            contentText = (TextView) itemView.findViewById(R.id.my_article_item_content_txt);
            tagText = (TextView) itemView.findViewById(R.id.my_article_tag);
            updateTimeText = (TextView) itemView.findViewById(R.id.my_article_update_time);
            attrLayout = (LinearLayout) itemView.findViewById(R.id.my_article_article_attr);
            praiseText = (TextView) itemView.findViewById(R.id.praise_count);
            commentText = (TextView) itemView.findViewById(R.id.comment_count);
            visitText = (TextView) itemView.findViewById(R.id.visit_count);
        }
    }

    /**
     * Implemented by the screen to carry out a restore for the tapped article's id.
     */
    public interface ArticleClickListener {

        void onArticleRestore(String articleId);
    }
}
