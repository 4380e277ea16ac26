/*
 * Shows a paged list of weekly popular articles in a RecyclerView. A refresh replaces the backing
 * list, a load-more appends to it, and each row is an inflated card bound from one ArticleInfo.
 * WeekHotViewHolder sets its click listener once when it is created. On each bind it resets the
 * counter views, then fills the author line, counters, cover area, title and summary in that
 * order. Type "2" articles show a grid of remote images in place of a single cover, and type "1"
 * articles open the music album page when tapped.
 */
package com.jalnelix.tuwen.channel.main.weekhot;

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
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.musicalbum.detail.MusicAlbumParam;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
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
 * Keeps its own list of rows, filled only through the two LoadMoreAdapter callbacks below, so item
 * positions always match items.
 */
public class WeekHotAdapter extends RecyclerView.Adapter implements LoadMoreAdapter<GetWeekHotArticlesResponse, GetWeekHotArticlesResponse> {

    private List<GetWeekHotArticlesResponse.ArticleInfo> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((WeekHotViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    /**
     * Every row uses the same layout, so viewType is ignored and a new holder is always built.
     */
    public WeekHotViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new WeekHotViewHolder(parent);
    }

    public void bindItem(WeekHotViewHolder viewHolder, int position) {
        // The position indexes straight into items, so it must be below getItemCount().
        viewHolder.setData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onRefreshData(GetWeekHotArticlesResponse articles) {
        // Clearing first means a refresh replaces every row. notifyDataSetChanged rebinds all rows
        // because old and new rows are not matched up.
        items.clear();
        items.addAll(articles.items);
        notifyDataSetChanged();
    }

    @Override
    public void onMoreData(GetWeekHotArticlesResponse articles) {
        // The old size is the first new position. With 20 rows and a page of 10,
        // notifyItemRangeInserted(20, 10) reports rows 20 to 29, so existing rows are not rebound.
        int position = items.size();
        items.addAll(articles.items);
        notifyItemRangeInserted(position, items.size() - position);
    }

    /**
     * Finds every child view once at creation, because a recycled holder is rebound many times and
     * each bind rewrites the visibility, text and layout params of these same views.
     */
    public static class WeekHotViewHolder extends BindableViewHolder<GetWeekHotArticlesResponse.ArticleInfo>{

        private RelativeLayout itemLayout;

        private FrameLayout tagsTogetherImgLayout;
        private FrameLayout imgLayout;
        private RelativeLayout textLayout;

        private ImageView typeImg;
        private WdImageView itemImg;
        private TextView titleTxt;
        private TextView contentTxt;
        private TextView tagTxt;
        private TextView authorTxt;

        private LinearLayout articleAttrLayout;
        private TextView praiseTxt;
        private TextView commentTxt;
        private TextView visitTxt;

        public WeekHotViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_week_hot_article_item, parent, false));
            itemLayout = itemView.findViewById(R.id.item_layout);

            tagsTogetherImgLayout = itemView.findViewById(R.id.tags_article_together_img_layout);
            imgLayout = itemView.findViewById(R.id.tags_article_img_layout);
            textLayout = itemView.findViewById(R.id.tags_article_item_layout);

            typeImg = itemView.findViewById(R.id.type_img);

            itemImg = itemView.findViewById(R.id.tags_article_item_img);
            titleTxt = itemView.findViewById(R.id.tags_article_item_title_txt);
            contentTxt = itemView.findViewById(R.id.tags_article_item_content_txt);
            tagTxt = itemView.findViewById(R.id.tags_article_item_tag_txt);
            authorTxt = itemView.findViewById(R.id.tags_article_item_author_txt);

            articleAttrLayout = itemView.findViewById(R.id.tags_article_article_attr);
            praiseTxt = itemView.findViewById(R.id.praise_count);
            commentTxt = itemView.findViewById(R.id.comment_count);
            visitTxt = itemView.findViewById(R.id.visit_count);

            // The listener is set once per holder but reads the inherited data field at click
            // time, so it acts on the item most recently bound here. The click is tracked with the
            // article URL before navigating.
            itemView.setOnClickListener(v -> {

                HashMap<String, String> param = new HashMap<>();
                param.put("article_url", data.articleUrl);
                TrackUtils.trackClickWithParams("discover_to_detail", param);

                // Type "1" opens the music album detail page with pageStat "4". Every other type
                // opens the ordinary article detail page with the same id, URL and author.
                if("1".equals(data.type)){
                    MusicAlbumParam albumParam = new MusicAlbumParam();
                    albumParam.pageStat = "4";
                    albumParam.url = data.articleUrl;
                    albumParam.articleId = data.articleId;
                    albumParam.authorId = data.authorId;
                    PageRouter.openMusicAlbumDetail(v.getContext(), albumParam);
                }else{
                    GetArticleDetailResponse articleDetail = new GetArticleDetailResponse();
                    articleDetail.articleId = data.articleId;
                    articleDetail.articleUrl = data.articleUrl;
                    articleDetail.authorId = data.authorId;
                    PageRouter.openArticleDetail(v.getContext(), articleDetail);
                }
            });
        }

        @Override
        public void bindData(GetWeekHotArticlesResponse.ArticleInfo data) {
            // Recycled rows may have had counters hidden. They are shown again here so
            // bindCounters starts from a known state and then hides the zero ones.
            praiseTxt.setVisibility(View.VISIBLE);
            commentTxt.setVisibility(View.VISIBLE);
            visitTxt.setVisibility(View.VISIBLE);

            // The helpers read the inherited data field, not this parameter. The author text that
            // bindAuthor posts runs after this method returns, so it sees the counter visibility
            // that bindCounters set.
            bindAuthor();
            bindCounters();
            bindCover();
            // With no cover the title gets one line and the summary two. With a cover the title
            // gets two lines and the summary one.
            titleTxt.setMaxLines(TextUtils.isEmpty(data.getCover()) ? 1 : 2);
            titleTxt.setText(data.title);
            bindContent();
        }

        private void bindContent() {
            if (!TextUtils.isEmpty(data.content)) {
                contentTxt.setVisibility(View.VISIBLE);
                contentTxt.setText(CommonUtils.removeWhitespace(data.content));

                contentTxt.setMaxLines(TextUtils.isEmpty(data.getCover()) ? 2 : 1);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
                // The text block's right margin is 15dp with no cover and 40dp with one.
                params.rightMargin = DensityUtils.dp2px(itemView.getContext(), TextUtils.isEmpty(data.getCover()) ? 15 : 40);
                textLayout.setLayoutParams(params);
            } else {
                contentTxt.setVisibility(View.GONE);
            }
        }

        private void bindCover() {
            // Cover type 5 counts as having a cover even with an empty URL, since it shows a
            // built-in card background. Type "2" articles skip this check and go to the image
            // grid.
            boolean hasCover = !TextUtils.isEmpty(data.getCover()) || data.getCoverType() == 5;
            if (!hasCover && !"2".equals(data.type)) {
                imgLayout.setVisibility(View.GONE);
                return;
            }

            if("2".equals(data.type)){
                bindTogetherImages();
            }else{
                // Hides the grid container left over from a previous type "2" binding on this
                // recycled holder.
                tagsTogetherImgLayout.setVisibility(View.GONE);
                imgLayout.setVisibility(View.VISIBLE);
                itemImg.setVisibility(View.VISIBLE);

                itemImg.setImageUrl(data.getCover());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
                // Keeps the text block to the left of the cover image so the two never overlap.
                params.addRule(RelativeLayout.LEFT_OF, R.id.tags_article_img_layout);
                textLayout.setLayoutParams(params);

                Context context = itemView.getContext();

                // The cover type picks the corner badge and the placeholder shown while the image
                // loads. Types 2, 3 and 4 each pair their own badge with a matching placeholder.
                // Type 5 drops the placeholder and sets a local card background. Any other type
                // hides the badge and uses the default placeholder.
                if (data.getCoverType() == 2) {
                    typeImg.setVisibility(View.VISIBLE);

                    typeImg.setImageResource(R.drawable.icon_discover_video);
                    itemImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_video_holder));
                } else if (data.getCoverType() == 3) {
                    typeImg.setVisibility(View.VISIBLE);

                    typeImg.setImageResource(R.drawable.icon_discover_music);
                    itemImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_music_holder));
                }else if(data.getCoverType() == 5){
                    typeImg.setVisibility(View.VISIBLE);

                    typeImg.setImageResource(R.drawable.conversation_small_card_tag);
                    // The placeholder is cleared so only the local resource shows, and that
                    // resource replaces the URL image set above.
                    itemImg.setPlaceholder((Drawable) null);
                    itemImg.setImageResource(R.drawable.conversation_small_card_bg);
                } else if (data.getCoverType() == 4) {
                    typeImg.setVisibility(View.VISIBLE);

                    typeImg.setImageResource(R.drawable.icon_music_album_article);
                    itemImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_music_album_holder));
                } else{
                    typeImg.setVisibility(View.GONE);
                    itemImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_place_holder));
                }
            }
        }

        private void bindAuthor() {
            // Screens with density above 2 cut the name to a fixed width of 85 straight away.
            // Other screens wait for layout so they can fit the name around the measured counters.
            if(itemView.getResources().getDisplayMetrics().density > 2){

                String authorString = CommonUtils.ellipsize(
                        itemView.getContext(),
                        data.author,
                        85);
                // For type "2" with a positive sourceUserNum, the count is appended after the
                // shortened name, so a count of 3 adds "等3人" and the suffix itself is never cut.
                if ("2".equals(data.type) && data.sourceUserNum > 0) {
                    authorString += "等" + data.sourceUserNum + "人";
                }

                authorTxt.setText(authorString);
            }else{
                // Posting defers the measurement until after the current layout pass, when the
                // counters have real widths. Example: a 720px screen at density 2 with counters
                // 100, 120 and 130px wide leaves 720 - 350 - 300 = 70px, which px2dp turns into 35
                // for the ellipsis width.
                itemView.post(() -> {
                    // Width left for the author name once the counters are laid out
                    int maxLengthLimit = CommonUtils.getDisplaySize(itemView.getContext())[0] -
                            (praiseTxt.getVisibility() == View.VISIBLE ? praiseTxt.getWidth() : 0) -
                            (commentTxt.getVisibility() == View.VISIBLE ? commentTxt.getWidth() : 0) -
                            (visitTxt.getVisibility() == View.VISIBLE ? visitTxt.getWidth() : 0) -
                            DensityUtils.dp2px(itemView.getContext(), 150);

                    // A negative remainder means the counters and the fixed 150dp fill the row, so
                    // the author line is hidden. A later bind on this path that has room shows it
                    // again.
                    if (maxLengthLimit < 0) {
                        authorTxt.setVisibility(View.GONE);
                    } else {
                        authorTxt.setVisibility(View.VISIBLE);
                        int maxAuthorWidth = DensityUtils.px2dp(itemView.getContext(), maxLengthLimit);
                        String authorString = CommonUtils.ellipsize(
                                itemView.getContext(),
                                data.author,
                                maxAuthorWidth);

                        if ("2".equals(data.type) && data.sourceUserNum > 0) {
                            authorString += "等" + data.sourceUserNum + "人";
                        }

                        authorTxt.setText(authorString);
                    }
                });
            }
        }

        private void bindCounters() {
            // At density 2 or less, praise and comment counts above 99 and visit counts above 999
            // are shown as capped labels.
            int hidePraiseLimit = 99;
            int hideVisitLimit = 999;

            // Dense screens have room for one more digit before the counters are capped
            if (itemView.getResources().getDisplayMetrics().density > 2) {
                hidePraiseLimit = 999;
                hideVisitLimit = 9999;
            }

            // The comment label follows the praise limit. For example, 1200 praises become "99+赞"
            // at density 2 but "999+赞" above it.
            final String praiseStringFormat = (hidePraiseLimit == 999) ? "999+赞" : "99+赞";
            final String commentStringFormat = (hidePraiseLimit == 999) ? "999+评论" : "99+评论";
            final String visitStringFormat = (hideVisitLimit == 9999) ? "9999+看过" : "999+看过";

            articleAttrLayout.setVisibility(View.VISIBLE);

            // Counts of zero or below hide their counter.
            praiseTxt.setVisibility(data.praiseCount > 0 ? View.VISIBLE : View.GONE);
            commentTxt.setVisibility(data.commentCount > 0 ? View.VISIBLE : View.GONE);
            visitTxt.setVisibility(data.visitCount > 0 ? View.VISIBLE : View.GONE);

            visitTxt.setText(data.visitCount <= hideVisitLimit
                    ? data.visitCount + "看过"
                    : visitStringFormat);

            int commentVisibility = commentTxt.getVisibility();
            int visitVisibility = visitTxt.getVisibility();
            // Praise is followed by a divider dot only when comment or visit is still visible.
            // Otherwise a white ColorDrawable, whose minimum size is 0, leaves nothing after it,
            // and the padding drops to 0.
            int margin = (visitVisibility == View.GONE && commentVisibility == View.GONE)
                    ? 0
                    : DensityUtils.dp2px(itemView.getContext(), 5);
            Drawable drawable = visitVisibility == View.GONE && commentVisibility == View.GONE ?
                    new ColorDrawable(Color.WHITE)
                    : itemView.getContext().getResources().getDrawable(R.drawable.circle_divider_index_item);
            // Bounds are set here because setCompoundDrawables, unlike its WithIntrinsicBounds
            // variant, draws with the drawable's current bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            praiseTxt.setCompoundDrawables(null, null, drawable, null);
            praiseTxt.setCompoundDrawablePadding(margin);

            praiseTxt.setText(data.praiseCount > hidePraiseLimit
                    ? praiseStringFormat
                    : data.praiseCount + "赞");


            // The comment counter gets a divider only when the visit counter follows it. The visit
            // counter comes last and never gets one.
            margin = visitVisibility == View.GONE
                    ? 0
                    : DensityUtils.dp2px(itemView.getContext(), 5);
            drawable = visitVisibility == View.GONE ?
                    new ColorDrawable(Color.WHITE)
                    : itemView.getContext().getResources().getDrawable(R.drawable.circle_divider_index_item);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            commentTxt.setCompoundDrawables(null, null, drawable, null);
            commentTxt.setCompoundDrawablePadding(margin);

            commentTxt.setText(data.commentCount > hidePraiseLimit ?
                    commentStringFormat
                    : data.commentCount + "评论");
        }

        private void bindTogetherImages() {

            List<String> urlList = data.coverImgUrls;

            // A type "2" article with no URLs shows no image area at all.
            if(urlList == null || urlList.size() == 0){
                imgLayout.setVisibility(View.GONE);
                return;
            }

            imgLayout.setVisibility(View.VISIBLE);
            tagsTogetherImgLayout.setVisibility(View.VISIBLE);
            // A recycled holder still has the image views added by a previous bind, so they are
            // removed before new ones are added.
            tagsTogetherImgLayout.removeAllViews();
            itemImg.setVisibility(View.GONE);
            typeImg.setVisibility(View.VISIBLE);

            typeImg.setImageResource(R.drawable.icon_together);

            // One or two URLs show only the first image filling the box, three form a triangle,
            // and four fill the corners. Five or more add no image view and leave only the badge.
            switch(urlList.size()){
                case 1:
                case 2:
                    addSingleImage(urlList, false);
                    break;
                case 3:
                    layoutThreeImages(urlList);
                    break;
                case 4:
                    layoutFourImages(urlList);
                    break;
                default:
                    break;
            }
        }

        /**
         * Each of the four 36dp squares is pinned to one corner of the frame in URL order:
         * top-left, top-right, bottom-left, bottom-right.
         */
        private void layoutFourImages(List<String> urlList) {
            LucImageView firstImg = new LucImageView(itemView.getContext());
            LucImageView secondImg = new LucImageView(itemView.getContext());
            LucImageView thirdImg = new LucImageView(itemView.getContext());
            LucImageView fourthImg = new LucImageView(itemView.getContext());

            // Adding the views first gives each one FrameLayout params from the parent's defaults,
            // which the casts below depend on.
            tagsTogetherImgLayout.addView(firstImg);
            tagsTogetherImgLayout.addView(secondImg);
            tagsTogetherImgLayout.addView(thirdImg);
            tagsTogetherImgLayout.addView(fourthImg);

            firstImg.setImageUrl(urlList.get(0));
            secondImg.setImageUrl(urlList.get(1));
            thirdImg.setImageUrl(urlList.get(2));
            fourthImg.setImageUrl(urlList.get(3));

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) firstImg.getLayoutParams();
            params.gravity = Gravity.START | Gravity.TOP;
            params.width = DensityUtils.dp2px(itemView.getContext(), 36);
            params.height = DensityUtils.dp2px(itemView.getContext(), 36);
            firstImg.setLayoutParams(params);

            params = (FrameLayout.LayoutParams) secondImg.getLayoutParams();
            params.gravity = Gravity.END | Gravity.TOP;
            params.width = DensityUtils.dp2px(itemView.getContext(), 36);
            params.height = DensityUtils.dp2px(itemView.getContext(), 36);
            secondImg.setLayoutParams(params);
            params = (FrameLayout.LayoutParams) thirdImg.getLayoutParams();
            params.gravity = Gravity.START | Gravity.BOTTOM;
            params.width = DensityUtils.dp2px(itemView.getContext(), 36);
            params.height = DensityUtils.dp2px(itemView.getContext(), 36);
            thirdImg.setLayoutParams(params);

            params = (FrameLayout.LayoutParams) fourthImg.getLayoutParams();
            params.gravity = Gravity.END | Gravity.BOTTOM;
            params.width = DensityUtils.dp2px(itemView.getContext(), 36);
            params.height = DensityUtils.dp2px(itemView.getContext(), 36);
            fourthImg.setLayoutParams(params);
        }

        /**
         * The first 33dp image sits centred at the top and the other two in the bottom corners,
         * each inset 3dp from the edges it touches.
         */
        private void layoutThreeImages(List<String> urlList) {
            LucImageView firstImg = new LucImageView(itemView.getContext());
            LucImageView secondImg = new LucImageView(itemView.getContext());
            LucImageView thirdImg = new LucImageView(itemView.getContext());

            tagsTogetherImgLayout.addView(firstImg);
            tagsTogetherImgLayout.addView(secondImg);
            tagsTogetherImgLayout.addView(thirdImg);

            firstImg.setImageUrl(urlList.get(0));
            secondImg.setImageUrl(urlList.get(1));
            thirdImg.setImageUrl(urlList.get(2));

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) firstImg.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.width = DensityUtils.dp2px(itemView.getContext(), 33);
            params.height = DensityUtils.dp2px(itemView.getContext(), 33);
            params.topMargin = DensityUtils.dp2px(itemView.getContext(), 3);
            firstImg.setLayoutParams(params);

            params = (FrameLayout.LayoutParams) secondImg.getLayoutParams();
            params.gravity = Gravity.START | Gravity.BOTTOM;
            params.width = DensityUtils.dp2px(itemView.getContext(), 33);
            params.height = DensityUtils.dp2px(itemView.getContext(), 33);
            params.bottomMargin = DensityUtils.dp2px(itemView.getContext(), 3);
            params.leftMargin = DensityUtils.dp2px(itemView.getContext(), 3);
            secondImg.setLayoutParams(params);

            params = (FrameLayout.LayoutParams) thirdImg.getLayoutParams();
            params.gravity = Gravity.END | Gravity.BOTTOM;
            params.width = DensityUtils.dp2px(itemView.getContext(), 33);
            params.height = DensityUtils.dp2px(itemView.getContext(), 33);
            params.bottomMargin = DensityUtils.dp2px(itemView.getContext(), 3);
            params.rightMargin = DensityUtils.dp2px(itemView.getContext(), 3);
            thirdImg.setLayoutParams(params);
        }

        /**
         * Adds one centre-cropped image filling the grid box. With isAlbum true it shows a fixed
         * local drawable instead of the first URL.
         */
        private void addSingleImage(List<String> urlList, boolean isAlbum) {
            LucImageView imageView = new LucImageView(itemView.getContext());
            imageView.setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP);

            if (isAlbum) {
                imageView.setImageResId(R.drawable.cloud_album_share_def);
            } else {
                imageView.setImageUrl(urlList.get(0));
            }

            tagsTogetherImgLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
