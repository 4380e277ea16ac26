/*
 * Binds article summaries into small cards for a RecyclerView and serves as a LoadMoreAdapter:
 * refresh data replaces the list and load-more data appends to it, each followed by a full rebind.
 * Each bind sets the card's padding, author, counters, cover, title and content from one
 * ArticleInfo, overwriting state a recycled holder may carry. A click either hands an AspectJ join
 * point and an audit-page closure to AuditClosure when the audit flag is set, or logs a tracking
 * event and routes by article type. Covers are a single image with a type badge or, for type "2",
 * a composite of up to four images built during binding.
 */
package com.jalnelix.tuwen.ui.adapter;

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
import com.jalnelix.tuwen.aop.audit.Audit;
import com.jalnelix.tuwen.aop.audit.AuditClosure;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.musicalbum.detail.MusicAlbumParam;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.TrackUtils;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 小图卡Adapter
 */
public class SmallCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadMoreAdapter {

    /**
     * Null until the first setArticles call; getItemCount and bindItem treat null as empty.
     */
    private List<QueryArticleResponse.ArticleInfo> articles;
    private Context context;
    /**
     * When set, the card at position 0 gets 25dp top padding instead of the usual 20dp.
     */
    private boolean showFirstItemPadding = false;

    /**
     * Chooses the click route in setItemClick: the audit detail page instead of tracking plus the
     * normal detail page.
     */
    private boolean auditEnabled = false; //是否可点击审核

    public SmallCardAdapter(Context context) {
        this.context = context;
    }

    public void setFirstItemPadding(boolean showFirstItemPadding) {
        this.showFirstItemPadding = showFirstItemPadding;
        // Padding is applied only while binding, so all cards are rebound to pick up the change.
        notifyDataSetChanged();
    }


    @Override
    public void onRefreshData(Object data) {
        // Data of any other type is ignored; a response whose items are null leaves the current
        // list as it is.
        if (data instanceof QueryArticleResponse) {
            setArticles(((QueryArticleResponse) data).items);
        }
    }

    @Override
    public void onMoreData(Object data) {
        if (data instanceof QueryArticleResponse) {
            appendArticles(((QueryArticleResponse) data).items);
        }
    }

    /**
     * Returns the live backing list, which may be null, not a copy.
     */
    public List<QueryArticleResponse.ArticleInfo> getArticles() {
        return articles;
    }

    public void setArticles(List<QueryArticleResponse.ArticleInfo> articles) {
        if (this.articles == null) {
            this.articles = new ArrayList<>();
        }

        if (articles != null) {
            // Items are copied into the adapter's own list, so later changes to the caller's list
            // have no effect; null input keeps the old items but still notifies.
            this.articles.clear();
            this.articles.addAll(articles);
        }
        notifyDataSetChanged();
    }

    public void appendArticles(List<QueryArticleResponse.ArticleInfo> articles) {
        // Requires setArticles to have run first when items is non-null, because this method does
        // not create the list.
        if (articles != null) {
            this.articles.addAll(articles);
        }
        // Notifies a full data change rather than an insertion, so all visible cards rebind.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every holder is an ArticleViewHolder and the cast in
        // onBindViewHolder holds.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_small_img_card_with_attr, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(((ArticleViewHolder) holder), position);
    }

    private void bindItem(final ArticleViewHolder holder, int position) {
        // Positions past the end, or any position while the list is null, bind nothing and leave
        // the recycled views as they were.
        if (articles == null || articles.size() <= position) {
            return;
        }
        int topPadding = 0;
        // Padding is set on every bind because a holder used at position 0 may be recycled to a
        // later position; with the flag on, position 0 gets 25dp and position 1 gets 20dp.
        if (showFirstItemPadding && position == 0) {
            topPadding = DensityUtils.dp2px(holder.itemView.getContext(), 25);
        } else {
            topPadding = DensityUtils.dp2px(holder.itemView.getContext(), 20);
        }
        holder.itemLayout.setPadding(0, topPadding, 0, 0);

        // All three counters start visible; bindStats then hides those whose count is zero.
        holder.praiseCount.setVisibility(View.VISIBLE);
        holder.commentCount.setVisibility(View.VISIBLE);
        holder.visitCount.setVisibility(View.VISIBLE);
        final QueryArticleResponse.ArticleInfo article = articles.get(position);
        // bindAuthor runs first, but on low-density screens its posted measurement runs later,
        // after bindStats has set this card's counter visibility and text.
        bindAuthor(holder, article);
        bindStats(holder, article);
        bindCover(holder, article);
        // The title gets one line without a cover and two with one, while bindContent gives
        // content two lines and one, so together they take at most three lines.
        holder.titleTxt.setMaxLines(TextUtils.isEmpty(article.getCover()) ? 1 : 2);
        holder.titleTxt.setText(article.title);
        bindContent(holder, article);
        setItemClick(holder, article);
    }

    private void setItemClick(ArticleViewHolder holder, QueryArticleResponse.ArticleInfo article) {
        // Each bind replaces the holder's previous listener with one that captures this card's
        // article.
        holder.itemLayout.setOnClickListener(view -> {
            if (auditEnabled) {
                toAuditArticleDetail(article);
            } else {
                // The tracking event carries only the article URL.
                HashMap<String, String> map = new HashMap<>();
                map.put("article_url", article.articleUrl);
                TrackUtils.trackClickWithParams("discover_to_detail", map);
                // Type "1" opens the music album page; every other type opens the article detail
                // page with a response holding only the id, URL and author id.
                if ("1".equals(article.type)) {
                    MusicAlbumParam param = new MusicAlbumParam();
                    param.pageStat = "4";
                    param.url = article.articleUrl;
                    param.articleId = article.articleId;
                    param.authorId = article.authorId;
                    PageRouter.openMusicAlbumDetail(context, param);
                } else {
                    GetArticleDetailResponse response = new GetArticleDetailResponse();
                    response.articleId = article.articleId;
                    response.articleUrl = article.articleUrl;
                    response.authorId = article.authorId;
                    PageRouter.openArticleDetail(context, response);
                }
            }
        });
    }

    @Audit
    private void toAuditArticleDetail(QueryArticleResponse.ArticleInfo article) {
        // Builds the per-call join point from the static part plus this object and the article,
        // and gives AuditClosure.around a closure that opens the audit page; whether that closure
        // runs is decided there.
        AuditClosure.around(Factory.makeJP(auditDetailJoinPoint, this, this, article), () -> toAuditArticleDetailBody(article));
    }

    /**
     * Built once in the static initializer, before any instance exists, and shared by every call.
     */
    private static JoinPoint.StaticPart auditDetailJoinPoint;

    static {
        Factory factory = new Factory("SmallCardAdapter.java", SmallCardAdapter.class);
        // Describes toAuditArticleDetail, taking one ArticleInfo named article and returning void,
        // as a method-execution join point.
        auditDetailJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "toAuditArticleDetail",
                "com.jalnelix.tuwen.ui.adapter.SmallCardAdapter", "com.jalnelix.tuwen.column.model.response.QueryArticleResponse$ArticleInfo",
                "article", "", "void"), 177);
    }

    /**
     * The woven body of toAuditArticleDetail, run when the audit aspect proceeds.
     */
    private void toAuditArticleDetailBody(QueryArticleResponse.ArticleInfo article) {
        PageRouter.openAuditArticleDetail(context, article.articleId);
    }

    private void bindContent(ArticleViewHolder holder, QueryArticleResponse.ArticleInfo article) {
        // Null or empty content hides the text view; the line count and margin below change only
        // when content exists.
        if (!TextUtils.isEmpty(article.content)) {
            holder.contentTxt.setVisibility(View.VISIBLE);
            holder.contentTxt.setText(CommonUtils.removeWhitespace(article.content));
            holder.contentTxt.setMaxLines(TextUtils.isEmpty(article.getCover()) ? 2 : 1);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            params.rightMargin = DensityUtils.dp2px(holder.itemView.getContext(), TextUtils.isEmpty(article.getCover()) ? 15 : 40);//有大图时距离右边边缘40，没有15
            holder.contentLayout.setLayoutParams(params);
        } else {
            holder.contentTxt.setVisibility(View.GONE);
        }
    }

    private void bindCover(ArticleViewHolder holder, QueryArticleResponse.ArticleInfo article) {
        // && binds before ||, so this reads (no cover and cover type not 5) or type "2". Type "2"
        // always takes the multi-image path, even with a cover, while an empty cover with type 5
        // falls to the else branch and shows the badge with no placeholder.
        if (TextUtils.isEmpty(article.getCover()) && article.getCoverType() != 5 || "2".equals(article.type)) {
            if ("2".equals(article.type)) {
                bindCoverImages(holder, article);
            } else {
                holder.imgLayout.setVisibility(View.GONE);
            }
        } else {
            // The composite layout is hidden because a recycled holder may still show images from
            // a type "2" card.
            holder.togetherImgLayout.setVisibility(View.GONE);
            holder.imgLayout.setVisibility(View.VISIBLE);
            holder.coverImg.setVisibility(View.VISIBLE);
            holder.coverImg.setImageUrl(article.getCover());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            // Keeps the content block to the left of the image area.
            params.addRule(RelativeLayout.LEFT_OF, R.id.tags_article_img_layout);
            holder.contentLayout.setLayoutParams(params);

            // Cover type picks the badge and placeholder: 2, 3 and 4 each get their own icon and
            // placeholder, 5 gets the conversation tag with no placeholder, and any other value
            // hides the badge and uses the default placeholder.
            if (article.getCoverType() == 2) {
                holder.typeImg.setVisibility(View.VISIBLE);
                //视频
                holder.typeImg.setImageResource(R.drawable.icon_discover_video);
                holder.coverImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_video_holder));
            } else if (article.getCoverType() == 3) {
                holder.typeImg.setVisibility(View.VISIBLE);
                //音频
                holder.typeImg.setImageResource(R.drawable.icon_discover_music);
                holder.coverImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_music_holder));
            } else if (article.getCoverType() == 5) {
                holder.typeImg.setVisibility(View.VISIBLE);
                holder.typeImg.setImageResource(R.drawable.conversation_small_card_tag);
                holder.coverImg.setPlaceholder((Drawable) null);
            } else if (article.getCoverType() == 4) {
                //音频专辑
                holder.typeImg.setVisibility(View.VISIBLE);
                holder.typeImg.setImageResource(R.drawable.icon_music_album_article);
                holder.coverImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_music_album_holder));
            } else {
                holder.typeImg.setVisibility(View.GONE);
                holder.coverImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_place_holder));
            }
        }
    }

    private void bindAuthor(final ArticleViewHolder holder, final QueryArticleResponse.ArticleInfo article) {
        // On screens denser than 2 the author is cut to a fixed width of 85, in the dp units the
        // other branch gets from px2dp.
        if (holder.itemView.getResources().getDisplayMetrics().density > 2) {
            String authorValue = CommonUtils.ellipsize(holder.itemView.getContext(), article.author, 85);
            if ("2".equals(article.type) && article.sourceUserNum > 0) {
                // Type "2" cards with contributors append a count, e.g. author "A" with
                // sourceUserNum 3 shows "A等3人".
                holder.authorTxt.setText(authorValue + "等" + article.sourceUserNum + "人");
            } else {
                holder.authorTxt.setText(authorValue);
            }
        } else {
            //重新计算
            holder.itemView.post(() -> {
                // Runs after the post, once layout has given the counters real widths, holding
                // back 150dp for the rest of the row. E.g. a display size of 1080px at density 2,
                // with praise 100px, comment 120px and visit hidden, leaves 1080 - 100 - 120 - 300
                // = 560px.
                int width = CommonUtils.getDisplaySize(holder.itemView.getContext())[0] - (holder.praiseCount.getVisibility() == View.VISIBLE ? holder.praiseCount.getWidth() : 0) - (holder.commentCount.getVisibility() == View.VISIBLE ? holder.commentCount.getWidth() : 0)
                        - (holder.visitCount.getVisibility() == View.VISIBLE ? holder.visitCount.getWidth() : 0) - DensityUtils.dp2px(holder.itemView.getContext(), 150);
                // If the space is negative the author is hidden; otherwise it is shown again.
                if (width < 0) {
                    holder.authorTxt.setVisibility(View.GONE);
                } else {
                    holder.authorTxt.setVisibility(View.VISIBLE);
                    // ellipsize gets the remaining space converted back to dp, 280 in the example
                    // above.
                    String authorValue = CommonUtils.ellipsize(holder.itemView.getContext(), article.author, DensityUtils.px2dp(holder.itemView.getContext(), width));
                    if ("2".equals(article.type) && article.sourceUserNum > 0) {
                        holder.authorTxt.setText(authorValue + "等" + article.sourceUserNum + "人");
                    } else {
                        holder.authorTxt.setText(authorValue);
                    }
                }
            });
        }
    }

    private void bindStats(final ArticleViewHolder holder, QueryArticleResponse.ArticleInfo article) {
        // Caps depend on density. Up to 2, praise and comment counts above 99 show as 99+ and
        // visits above 999 as 999+; above 2 the caps become 999 and 9999. E.g. 150 praises shows
        // "99+赞" at density 2 but "150赞" at density 3.
        int praiseLimit = 99;
        int visitLimit = 999;
        String praiseText = "99+赞";
        String commentText = "99+评论";
        String visitText = "999+看过";

        float density = holder.itemView.getResources().getDisplayMetrics().density;
        if (density > 2) {
            praiseText = "999+赞";
            commentText = "999+评论";
            visitText = "9999+看过";
            praiseLimit = 999;
            visitLimit = 9999;
        }
        holder.attrLayout.setVisibility(View.VISIBLE);
        //点赞数,评论数,看过数:有则加进行显示,没有或者是0的话则隐藏
        holder.praiseCount.setVisibility(article.praiseCount > 0 ? View.VISIBLE : View.GONE);
        holder.commentCount.setVisibility(article.commentCount > 0 ? View.VISIBLE : View.GONE);
        holder.visitCount.setVisibility(article.visitCount > 0 ? View.VISIBLE : View.GONE);

        // A count equal to the cap still shows exactly, e.g. 999 visits gives "999看过" at density
        // 2.
        holder.visitCount.setText(article.visitCount <= visitLimit ? article.visitCount + "看过" : visitText);

        // Visibilities are read back after being set above, so the dividers follow this article's
        // counts.
        int commentCountVisible = holder.commentCount.getVisibility();
        int visitCountVisible = holder.visitCount.getVisibility();
        //根据是否有评论和看过数来设置点赞数的样式,如果有任一,则加分割符
        int padding = visitCountVisible == View.GONE && commentCountVisible == View.GONE ? 0 : DensityUtils.dp2px(holder.itemView.getContext(), 5);
        // With no counter after it, praise gets a white ColorDrawable whose minimum size is 0, so
        // its bounds are empty and nothing is drawn; a shown comment or visit count gets the
        // circle divider and a 5dp gap.
        Drawable mDrawable = visitCountVisible == View.GONE && commentCountVisible == View.GONE ? new ColorDrawable(Color.WHITE) : holder.itemView.getContext().getResources().getDrawable(com.jalnelix.tuwen.R.drawable.circle_divider_index_item);
        // setCompoundDrawables does not size drawables itself, so the bounds must be set before it
        // is called.
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        holder.praiseCount.setCompoundDrawables(null, null, mDrawable, null);
        holder.praiseCount.setCompoundDrawablePadding(padding);
        holder.praiseCount.setText(article.praiseCount > praiseLimit ? praiseText : article.praiseCount + "赞");

        // Comment needs a divider only when the visit count follows it.
        padding = visitCountVisible == View.GONE ? 0 : DensityUtils.dp2px(holder.itemView.getContext(), 5);
        mDrawable = visitCountVisible == View.GONE ? new ColorDrawable(Color.WHITE) : holder.itemView.getContext().getResources().getDrawable(R.drawable.circle_divider_index_item);
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        holder.commentCount.setCompoundDrawables(null, null, mDrawable, null);
        holder.commentCount.setCompoundDrawablePadding(padding);
        holder.commentCount.setText(article.commentCount > praiseLimit ? commentText : article.commentCount + "评论");
    }

    private void bindCoverImages(final ArticleViewHolder holder, QueryArticleResponse.ArticleInfo article) {
        // A null or empty URL list hides the whole image area.
        if (article.coverImgUrls == null || article.coverImgUrls.size() == 0) {
            holder.imgLayout.setVisibility(View.GONE);
        } else {
            holder.imgLayout.setVisibility(View.VISIBLE);
            holder.togetherImgLayout.setVisibility(View.VISIBLE);
            // Image views from an earlier bind of this recycled holder are removed before new ones
            // are added.
            holder.togetherImgLayout.removeAllViews();
            // The single cover view is hidden, and the badge shows the together icon.
            holder.coverImg.setVisibility(View.GONE);
            holder.typeImg.setVisibility(View.VISIBLE);
            holder.typeImg.setImageResource(R.drawable.icon_together);

            // One or two URLs show only the first image filling the area, and three or four get
            // grids. Five or more match no case, leaving the composite empty apart from the badge.
            switch (article.coverImgUrls.size()) {
                case 1:
                case 2:
                    bindSingleCover(holder, article.coverImgUrls, false);
                    break;
                case 3:
                    bindThreeImageGrid(holder, article.coverImgUrls);
                    break;
                case 4:
                    bindFourImageGrid(holder, article.coverImgUrls);
                    break;
            }
        }
    }

    private void bindFourImageGrid(ArticleViewHolder holder, List<String> coverImgUrls) {
        LucImageView topLeftImg = new LucImageView(holder.itemView.getContext());
        LucImageView topRightImg = new LucImageView(holder.itemView.getContext());
        LucImageView bottomLeftImg = new LucImageView(holder.itemView.getContext());
        LucImageView bottomRightImg = new LucImageView(holder.itemView.getContext());
        // Views are added before their layout params are read: addView without params gives each
        // child default FrameLayout params, which makes the casts below valid.
        holder.togetherImgLayout.addView(topLeftImg);
        holder.togetherImgLayout.addView(topRightImg);
        holder.togetherImgLayout.addView(bottomLeftImg);
        holder.togetherImgLayout.addView(bottomRightImg);

        // Needs at least four URLs; the switch calls this only with exactly four.
        topLeftImg.setImageUrl(coverImgUrls.get(0));
        topRightImg.setImageUrl(coverImgUrls.get(1));
        bottomLeftImg.setImageUrl(coverImgUrls.get(2));
        bottomRightImg.setImageUrl(coverImgUrls.get(3));

        //左上控件
        FrameLayout.LayoutParams topLeftParams = (FrameLayout.LayoutParams) topLeftImg.getLayoutParams();
        // Each image is 36dp square and pinned to one corner of the layout.
        topLeftParams.gravity = Gravity.START | Gravity.TOP;
        topLeftParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 36);
        topLeftParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 36);
        topLeftImg.setLayoutParams(topLeftParams);

        //右上控件
        FrameLayout.LayoutParams topRightParams = (FrameLayout.LayoutParams) topRightImg.getLayoutParams();
        topRightParams.gravity = Gravity.END | Gravity.TOP;
        topRightParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 36);
        topRightParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 36);
        topRightImg.setLayoutParams(topRightParams);

        //左下控件
        FrameLayout.LayoutParams bottomLeftParams = (FrameLayout.LayoutParams) bottomLeftImg.getLayoutParams();
        bottomLeftParams.gravity = Gravity.START | Gravity.BOTTOM;
        bottomLeftParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 36);
        bottomLeftParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 36);
        bottomLeftImg.setLayoutParams(bottomLeftParams);

        //右下控件
        FrameLayout.LayoutParams bottomRightParams = (FrameLayout.LayoutParams) bottomRightImg.getLayoutParams();
        bottomRightParams.gravity = Gravity.END | Gravity.BOTTOM;
        bottomRightParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 36);
        bottomRightParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 36);
        bottomRightImg.setLayoutParams(bottomRightParams);
    }

    private void bindThreeImageGrid(ArticleViewHolder holder, List<String> coverImgUrls) {
        LucImageView topImg = new LucImageView(holder.itemView.getContext());
        LucImageView bottomLeftImg = new LucImageView(holder.itemView.getContext());
        LucImageView bottomRightImg = new LucImageView(holder.itemView.getContext());
        // As in bindFourImageGrid, adding first gives each child FrameLayout params to adjust.
        holder.togetherImgLayout.addView(topImg);
        holder.togetherImgLayout.addView(bottomLeftImg);
        holder.togetherImgLayout.addView(bottomRightImg);

        topImg.setImageUrl(coverImgUrls.get(0));
        bottomLeftImg.setImageUrl(coverImgUrls.get(1));
        bottomRightImg.setImageUrl(coverImgUrls.get(2));

        //上方居中控件
        FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) topImg.getLayoutParams();
        // One 33dp image is centered at the top with a 3dp top inset, and two sit in the bottom
        // corners inset 3dp from the bottom and sides.
        topParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        topParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 33);
        topParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 33);
        topParams.topMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3);
        topImg.setLayoutParams(topParams);

        //左下控件
        FrameLayout.LayoutParams bottomLeftParams = (FrameLayout.LayoutParams) bottomLeftImg.getLayoutParams();
        bottomLeftParams.gravity = Gravity.START | Gravity.BOTTOM;
        bottomLeftParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 33);
        bottomLeftParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 33);
        bottomLeftParams.bottomMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3);
        bottomLeftParams.leftMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3);
        bottomLeftImg.setLayoutParams(bottomLeftParams);

        //右下控件
        FrameLayout.LayoutParams bottomRightParams = (FrameLayout.LayoutParams) bottomRightImg.getLayoutParams();
        bottomRightParams.gravity = Gravity.END | Gravity.BOTTOM;
        bottomRightParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 33);
        bottomRightParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 33);
        bottomRightParams.bottomMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3);
        bottomRightParams.rightMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3);
        bottomRightImg.setLayoutParams(bottomRightParams);
    }

    private void bindSingleCover(ArticleViewHolder holder, List<String> coverImgUrls, boolean isShortOfScreen) {
        LucImageView coverImg = new LucImageView(holder.itemView.getContext());
        // Center-crop fills the frame without distortion and cuts off any overflow.
        coverImg.setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // bindCoverImages passes false, so the first URL is loaded.
        if (isShortOfScreen) {
            coverImg.setImageResId(R.drawable.cloud_album_share_def);
        } else {
            coverImg.setImageUrl(coverImgUrls.get(0));
        }
        // Explicit MATCH_PARENT params make the single image fill the composite layout.
        holder.togetherImgLayout.addView(coverImg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return articles == null ? 0 : articles.size();
    }

    /**
     * Finds each child view once when the layout is inflated; each cast must match the view type
     * declared for that id in the layout.
     */
    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;               //item视图的内容布局
        public FrameLayout imgLayout;           //图片布局
        public FrameLayout togetherImgLayout;   //多张图片布局
        public RelativeLayout contentLayout;           //文章信息布局
        public WdImageView coverImg;
        public TextView tagTxt;
        public TextView titleTxt;
        public TextView contentTxt;
        public TextView authorTxt;
        public LinearLayout attrLayout;         //文章属性布局
        public TextView praiseCount;
        public TextView commentCount;
        public TextView visitCount;
        public ImageView typeImg;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            togetherImgLayout = (FrameLayout) itemView.findViewById(R.id.tags_article_together_img_layout);
            imgLayout = (FrameLayout) itemView.findViewById(R.id.tags_article_img_layout);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.tags_article_item_layout);
            typeImg = (ImageView) itemView.findViewById(R.id.type_img);
            coverImg = (WdImageView) itemView.findViewById(R.id.tags_article_item_img);
            titleTxt = (TextView) itemView.findViewById(R.id.tags_article_item_title_txt);
            contentTxt = (TextView) itemView.findViewById(R.id.tags_article_item_content_txt);
            tagTxt = (TextView) itemView.findViewById(R.id.tags_article_item_tag_txt);
            authorTxt = (TextView) itemView.findViewById(R.id.tags_article_item_author_txt);
            attrLayout = (LinearLayout) itemView.findViewById(R.id.tags_article_article_attr);
            praiseCount = (TextView) itemView.findViewById(R.id.praise_count);
            commentCount = (TextView) itemView.findViewById(R.id.comment_count);
            visitCount = (TextView) itemView.findViewById(R.id.visit_count);
        }
    }
}
