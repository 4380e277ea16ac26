/*
 * Adapter for a list whose position 0 is always an author header, followed by one row per article,
 * or by a single empty placeholder row when there are no articles. Data arrives through
 * replaceArticles and appendArticles, which the load-more callbacks also call; both store the
 * latest response for the header, update the article list and redraw every row. Article rows sit
 * one position after their list index. The header records its laid-out height in headerHeight, and
 * getTopOffset adds it to toolbarHeight to size the placeholder so it fills the rest of the
 * screen. Tapping an article opens either a music album page or an article detail page, depending
 * on the article's type.
 */
package com.jalnelix.tuwen.column;

import android.app.Activity;
import android.content.Context;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.column.view.UserPropertyLayout;
import com.jalnelix.tuwen.model.data.ArticleState;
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

public class ColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, LoadMoreAdapter {

    /**
     * Most recent response passed in, whether by a replace or an append. Only the header reads it,
     * through setData.
     */
    private QueryArticleResponse response;
    /**
     * Created on the first replace or append and kept afterwards. Adapter position p (p >= 1)
     * shows index p - 1.
     */
    private List<QueryArticleResponse.ArticleInfo> articles;

    private Context context;
    private int toolbarHeight;
    /**
     * Zero until the header has been laid out once. After that it holds the header's height in
     * pixels.
     */
    private int headerHeight;

    /**
     * Returns the live list, which is null before the first load. Changes made through it do not
     * notify the adapter.
     */
    public List<QueryArticleResponse.ArticleInfo> getArticles() {
        return articles;
    }

    /**
     * Receives the id of the clicked view rather than a position.
     */
    public interface ItemClickListener {
        void onChildClick(int type);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (clickListener != null) {
            clickListener.onChildClick(v.getId());
        }
    }

    @Override
    public void onRefreshData(Object data) {
        // The object must be a QueryArticleResponse or null; any other type throws
        // ClassCastException.
        replaceArticles((QueryArticleResponse)data);
    }

    @Override
    public void onMoreData(Object data) {
        appendArticles((QueryArticleResponse)data);
    }

    /**
     * Looks up each view once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public FrameLayout togetherImgLayout;
        public FrameLayout imgLayout;
        public RelativeLayout itemContentLayout;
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

        public ArticleViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            togetherImgLayout = itemView.findViewById(R.id.user_article_together_img_layout);
            imgLayout = itemView.findViewById(R.id.user_article_img_layout);
            itemContentLayout = itemView.findViewById(R.id.user_article_item_layout);
            typeImg = itemView.findViewById(R.id.type_img);
            itemImg = itemView.findViewById(R.id.user_article_item_img);
            titleText = itemView.findViewById(R.id.user_article_item_title_txt);
            contentText = itemView.findViewById(R.id.user_article_item_content_txt);
            tagText = itemView.findViewById(R.id.user_article_tag);
            updateTimeText = itemView.findViewById(R.id.user_article_update_time);
            attrLayout = itemView.findViewById(R.id.user_article_article_attr);
            praiseText = itemView.findViewById(R.id.praise_count);
            commentText = itemView.findViewById(R.id.comment_count);
            visitText = itemView.findViewById(R.id.visit_count);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public ImageView noContentsBg;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            noContentsBg = itemView.findViewById(R.id.no_contents_bg);
        }
    }

    /**
     * Fields are package-visible because the binding class assigns them directly.
     */
    public class UserPropertyViewHolder extends BindableViewHolder<QueryArticleResponse> {

        @BindView(R.id.layout_user_property)
        UserPropertyLayout userPropertyLayout;

        @BindView(R.id.img_edit_username)
        ImageView imgEditUserName;

        public UserPropertyViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_column_user_property, parent, false));
            ButterKnife.bind(this, itemView);
            // INVISIBLE hides the edit icon but keeps its space in the layout, unlike GONE.
            imgEditUserName.setVisibility(View.INVISIBLE);
        }

        @Override
        public void bindData(QueryArticleResponse response) {
            // Posting defers the read until after layout, when itemView has a real height.
            // getTopOffset then uses that height to size the empty placeholder.
            userPropertyLayout.post(() -> headerHeight = itemView.getHeight());
            // A null response still builds a PropertyInfo, with a null author.
            userPropertyLayout.setPropertyInfo(new UserPropertyLayout.PropertyInfo(response == null ? null : response.authorInfo));
        }
    }

    private ItemClickListener clickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Replaces the whole list. Null data, or data with null items, leaves the list empty, so the
     * placeholder row appears. The response is stored even when it is null.
     */
    public void replaceArticles(QueryArticleResponse data) {
        response = data;
        if (articles == null) {
            articles = new ArrayList<>();
        }
        articles.clear();
        if (data != null && data.items != null) {
            articles.addAll(data.items);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the new page after the existing items without any duplicate check. The stored response
     * becomes this page's response, and notifyDataSetChanged rebinds every row.
     */
    public void appendArticles(QueryArticleResponse data) {
        response = data;
        if (articles == null) {
            articles = new ArrayList<>();
        }
        if (data != null && data.items != null) {
            articles.addAll(data.items);
        }
        notifyDataSetChanged();
    }

    public ColumnAdapter(Context _context) {
        context = _context;
    }

    // 1: user header, 2: article item, 3: empty placeholder
    @Override
    public int getItemViewType(int position) {
        // Example: with 3 articles, position 0 is type 1 and positions 1 to 3 are type 2. With
        // none, position 1 is type 3.
        return position == 0 ? 1 : hasArticles() ? 2 : 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Type 1 inflates its own layout in the holder constructor, type 3 uses the no-contents
        // layout, and every other value gets an article row.
        RecyclerView.ViewHolder holder = i == 1 ? new UserPropertyViewHolder(parent) : i == 3 ? new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_no_contents, parent, false)) : new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_article, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Article rows subtract one for the header. The header receives the whole stored response,
        // and the placeholder is sized later through a post.
        if (viewHolder.getItemViewType() == 2) {
            bindArticleItem((ArticleViewHolder) viewHolder, i - 1);
        } else if (viewHolder.getItemViewType() == 1) {
            ((UserPropertyViewHolder) viewHolder).setData(response);
        } else if (viewHolder.getItemViewType() == 3) {
            postEmptyViewLayout((EmptyViewHolder) viewHolder);
        }
    }

    private void postEmptyViewLayout(EmptyViewHolder viewHolder) {
        // Posting runs the sizing after the current bind pass. If the header's own post was queued
        // first, headerHeight is already measured by then.
        viewHolder.itemView.post(() -> layoutEmptyView(viewHolder));
    }

    /**
     * Vertical space above the placeholder, in pixels.
     */
    public int getTopOffset() {
        return this.toolbarHeight + this.headerHeight;
    }

    private void layoutEmptyView(EmptyViewHolder viewHolder) {
        // The second entry of the display size, minus the header, toolbar and status bar offsets.
        // Example: 1920 - (0 + 400) - 60 = 1460. The view's context must be an Activity, or the
        // cast throws.
        int emptyViewHeight = CommonUtils.getDisplaySize((Activity)viewHolder.itemView.getContext())[1] - getTopOffset() - CommonUtils.getStatusBarOffset((Activity)viewHolder.itemView.getContext());
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        lp.height = emptyViewHeight;
        viewHolder.itemView.setLayoutParams(lp);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.noContentsBg.getLayoutParams();
        // Integer division places the image an eighth of the way down. For example, 1460 / 8 gives
        // a top margin of 182 px. The image's parent must be a LinearLayout for the cast to work.
        params.topMargin = emptyViewHeight / 8;
        viewHolder.noContentsBg.setLayoutParams(params);
    }

    private void bindArticleItem(ArticleViewHolder itemViewHolder, int i) {

        // Guards against a position past the end of the list; such a row returns without
        // rebinding.
        if (this.articles == null || this.articles.size() <= i) return;

        if (articles == null || articles.size() <= i) {
            return;
        }
        final QueryArticleResponse.ArticleInfo info = articles.get(i);
        // bindStatusTag must run before the padding choice below, which reads the tag's
        // visibility.
        bindCounters(itemViewHolder, info);
        bindStatusTag(itemViewHolder, info);
        itemViewHolder.updateTimeText.setText(info.createTime);
        if (itemViewHolder.tagText.getVisibility() == View.VISIBLE) {
            // A 10 px gap separates the time from the tag only when the tag is visible. Recycled
            // holders need the explicit reset to 0 in the other branch.
            itemViewHolder.updateTimeText.setPadding(10, 0, 0, 0);
        } else {
            itemViewHolder.updateTimeText.setPadding(0, 0, 0, 0);
        }

        //第一排：主图订制
        bindCover(itemViewHolder, info);

        //第二排：标题
        itemViewHolder.titleText.setText(info.title);
        // Paired with bindContent, which gives content 2 lines without a cover and 1 line with
        // one. Either way, title and content share three lines.
        itemViewHolder.titleText.setMaxLines(TextUtils.isEmpty(info.getCover()) ? 1 : 2);

        //第三排：简介
        bindContent(itemViewHolder, info);
        // The listener is replaced on every bind, so a recycled row always opens the article it
        // currently shows.
        itemViewHolder.itemLayout.setOnClickListener(v -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("article_url", info.articleUrl);
            TrackUtils.trackClickWithParams("column_to_detail", map);
            // Type "1" opens the music album page, with pageStat "4". Every other type opens
            // article detail, from a response object that carries only the id, URL and author id.
            if ("1".equals(info.type)) {
                MusicAlbumParam param = new MusicAlbumParam();
                param.pageStat = "4";
                param.url = info.articleUrl;
                param.articleId = info.articleId;
                param.authorId = info.authorId;
                PageRouter.openMusicAlbumDetail(context, param);
            } else {
                final GetArticleDetailResponse response = new GetArticleDetailResponse();
                response.articleId = info.articleId;
                response.articleUrl = info.articleUrl;
                response.authorId = info.authorId;
                PageRouter.openArticleDetail(context, response);
            }
        });
    }

    /**
     * An empty content string hides the summary text view.
     */
    private void bindContent(ArticleViewHolder itemViewHolder, QueryArticleResponse.ArticleInfo info) {
        if (!TextUtils.isEmpty(info.content)) {
            itemViewHolder.contentText.setVisibility(View.VISIBLE);
            // Whitespace is stripped before display, so line breaks in the content do not use up
            // the capped lines.
            itemViewHolder.contentText.setText(CommonUtils.removeWhitespace(info.content));
            itemViewHolder.contentText.setMaxLines(TextUtils.isEmpty(info.getCover()) ? 2 : 1);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemViewHolder.itemContentLayout.getLayoutParams();
            // The right margin is 15 dp with no cover and 40 dp with a cover.
            params.rightMargin = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), TextUtils.isEmpty(info.getCover()) ? 15.0F : 40.0F);
            itemViewHolder.itemContentLayout.setLayoutParams(params);
        } else {
            itemViewHolder.contentText.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in priority order: rejected, then pending, and only after those the isPublic
     * value. An article under review therefore shows its review tag whatever its visibility.
     */
    private void bindStatusTag(ArticleViewHolder itemViewHolder, QueryArticleResponse.ArticleInfo info) {
        if (info.status == ArticleState.AUDIT_REJECT.value) {
            itemViewHolder.tagText.setVisibility(View.VISIBLE);
            itemViewHolder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag_reject);
            itemViewHolder.tagText.setTextColor(itemViewHolder.itemView.getContext().getResources().getColor(R.color.bg_article_attr_tag_audit));
            itemViewHolder.tagText.setText("审核拒绝");
        } else if (info.status == ArticleState.AUDIT_PENDING.value) {
            itemViewHolder.tagText.setVisibility(View.VISIBLE);
            itemViewHolder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag_reject);
            itemViewHolder.tagText.setTextColor(itemViewHolder.itemView.getContext().getResources().getColor(R.color.bg_article_attr_tag_audit));
            itemViewHolder.tagText.setText("待审核");
        } else {
            switch (info.isPublic) {
                case 0:
                    itemViewHolder.tagText.setVisibility(View.VISIBLE);
                    itemViewHolder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag_normal);
                    itemViewHolder.tagText.setTextColor(itemViewHolder.itemView.getContext().getResources().getColor(R.color.bg_article_attr_tag_visible));
                    itemViewHolder.tagText.setText("不公开");
                    break;
                case 1:
                    // An editor recommendation wins over topic tags. Of the tags, only the first
                    // one's name is shown.
                    if (info.homeRecm) {
                        itemViewHolder.tagText.setVisibility(View.VISIBLE);
                        itemViewHolder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag);
                        itemViewHolder.tagText.setTextColor(itemViewHolder.itemView.getContext().getResources().getColor(R.color.bg_article_attr_tag_selected));
                        itemViewHolder.tagText.setText("编辑推荐");
                    } else if (info.tagList != null && info.tagList.size() > 0) {
                        itemViewHolder.tagText.setVisibility(View.VISIBLE);
                        itemViewHolder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag);
                        itemViewHolder.tagText.setTextColor(itemViewHolder.itemView.getContext().getResources().getColor(R.color.bg_article_attr_tag_selected));
                        itemViewHolder.tagText.setText(info.tagList.get(0).tagName);
                    } else {
                        // A public article that is neither recommended nor tagged shows no tag.
                        itemViewHolder.tagText.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    itemViewHolder.tagText.setVisibility(View.VISIBLE);
                    itemViewHolder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag_normal);
                    itemViewHolder.tagText.setTextColor(itemViewHolder.itemView.getContext().getResources().getColor(R.color.bg_article_attr_tag_visible));
                    itemViewHolder.tagText.setText("私密");
                    break;
            }
        }
    }

    private void bindCover(ArticleViewHolder itemViewHolder, QueryArticleResponse.ArticleInfo info) {
        // && binds tighter than ||, so this reads (no cover and coverType != 5) or type "2".
        // Example: an empty cover with coverType 5 fails the test, takes the single-image branch
        // and gets the card badge with no placeholder.
        if (TextUtils.isEmpty(info.getCover()) && info.getCoverType() != 5 || "2".equals(info.type)) {
            if ("2".equals(info.type)) {
                bindTogetherCovers(itemViewHolder, info);
            } else {
                itemViewHolder.imgLayout.setVisibility(View.GONE);
            }
        } else {
            // Hides the multi-image grid that a recycled holder may still show from an earlier
            // type "2" row.
            itemViewHolder.togetherImgLayout.setVisibility(View.GONE);
            itemViewHolder.imgLayout.setVisibility(View.VISIBLE);
            itemViewHolder.itemImg.setVisibility(View.VISIBLE);
            itemViewHolder.itemImg.setImageUrl(info.getCover());

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemViewHolder.itemContentLayout.getLayoutParams();
            // Keeps the text block to the left of the cover image, so the two do not overlap.
            params.addRule(RelativeLayout.LEFT_OF, R.id.user_article_img_layout);
            itemViewHolder.itemContentLayout.setLayoutParams(params);

            // The cover type picks both the corner badge and the loading placeholder. Types
            // outside 2 to 5 get no badge and the default placeholder.
            if (info.getCoverType() == 2) {
                itemViewHolder.typeImg.setVisibility(View.VISIBLE);
                itemViewHolder.typeImg.setImageResource(R.drawable.icon_discover_video);
                itemViewHolder.itemImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_video_holder));
            } else if (info.getCoverType() == 3) {
                itemViewHolder.typeImg.setVisibility(View.VISIBLE);
                itemViewHolder.typeImg.setImageResource(R.drawable.icon_discover_music);
                itemViewHolder.itemImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_music_holder));
            } else if (info.getCoverType() == 4) {
                itemViewHolder.typeImg.setVisibility(View.VISIBLE);
                itemViewHolder.typeImg.setImageResource(R.drawable.icon_music_album_article);
                itemViewHolder.itemImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_music_album_holder));
            } else if (info.getCoverType() == 5) {
                itemViewHolder.typeImg.setVisibility(View.VISIBLE);
                itemViewHolder.typeImg.setImageResource(R.drawable.conversation_small_card_tag);
                itemViewHolder.itemImg.setPlaceholder((Drawable) null);
            } else {
                itemViewHolder.typeImg.setVisibility(View.GONE);
                itemViewHolder.itemImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_place_holder));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the article rows, for the header. Example: 0 articles gives 2 rows
        // (header and placeholder), and 5 articles gives 6.
        int size = hasArticles() ? articles.size() : 1;
        return size + 1;
    }

    private boolean hasArticles() {
        return articles != null && articles.size() > 0;
    }

    /**
     * Screens with density above 2.0 allow one more digit before a counter collapses to an
     * overflow label. Example: at density 3.0, 1200 praises shows the 999+ label. At density 2.0,
     * which is not above 2.0, 150 praises shows the 99+ label. A count of zero hides its view.
     */
    private void bindCounters(ArticleViewHolder itemViewHolder, QueryArticleResponse.ArticleInfo info) {
        float denisty = itemViewHolder.itemView.getResources().getDisplayMetrics().density;
        int maxCount = denisty > 2.0F ? 999 : 99;
        int maxVisitCount = denisty > 2.0F ? 9999 : 999;
        String praiseOverflow = denisty > 2.0F ? "999+赞" : "99+赞";
        String commentOverflow = denisty > 2.0F ? "999+评论" : "99+评论";
        String visitOverflow = denisty > 2.0F ? "9999+看过" : "999+看过";
        boolean hasPraise = info.praiseCount > 0;
        boolean hasComment = info.commentCount > 0;
        boolean hasVisit = info.visitCount > 0;

        itemViewHolder.praiseText.setVisibility(hasPraise ? View.VISIBLE : View.GONE);
        itemViewHolder.commentText.setVisibility(hasComment ? View.VISIBLE : View.GONE);
        itemViewHolder.visitText.setVisibility(hasVisit ? View.VISIBLE : View.GONE);
        // Tested with <= while the praise and comment texts test with >, but each switches to its
        // overflow label only once the count exceeds its cap.
        itemViewHolder.visitText.setText(info.visitCount <= maxVisitCount ? info.visitCount + "看过" : visitOverflow);

        // Reads back the visibilities just set, which equal hasComment and hasVisit.
        int commentVisibility = itemViewHolder.commentText.getVisibility();
        int visitVisibility = itemViewHolder.visitText.getVisibility();

        // The praise text gets a dot divider and 5 dp padding only when a comment or visit counter
        // follows it. Otherwise a white ColorDrawable, with no intrinsic size and so 0×0 bounds,
        // takes the divider's place.
        int praiseDividerPadding = (visitVisibility == View.GONE && commentVisibility == View.GONE) ? 0 : DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 5.0F);
        Drawable praiseDivider = (visitVisibility == View.GONE && commentVisibility == View.GONE) ? new ColorDrawable(0xffffffff) : itemViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.circle_divider_index_item);
        LinearLayout.LayoutParams praiseParams = (LinearLayout.LayoutParams) itemViewHolder.praiseText.getLayoutParams();
        // The last visible counter gets a 15 dp right margin and earlier ones 5 dp. This is
        // decided from the later counters only, not from whether praise itself is shown.
        praiseParams.rightMargin = (visitVisibility == View.GONE && commentVisibility == View.GONE) ? DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 15.0F) : DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 5.0F);
        // setCompoundDrawables uses the bounds set here, so bounds must be set first or the
        // divider has no size.
        praiseDivider.setBounds(0, 0, praiseDivider.getMinimumWidth(), praiseDivider.getMinimumHeight());
        itemViewHolder.praiseText.setCompoundDrawables(null, null, praiseDivider, null);
        itemViewHolder.praiseText.setCompoundDrawablePadding(praiseDividerPadding);
        itemViewHolder.praiseText.setText(info.praiseCount > maxCount ? praiseOverflow : info.praiseCount + "赞");
        itemViewHolder.praiseText.setLayoutParams(praiseParams);

        // Same rule as for praise, but only the visit counter can follow the comment counter.
        int commentDividerPadding = visitVisibility == View.GONE ? 0 : DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 5.0F);
        Drawable commentDivider = visitVisibility == View.GONE ? new ColorDrawable(0xffffffff) : itemViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.circle_divider_index_item);
        LinearLayout.LayoutParams commentParams = (LinearLayout.LayoutParams) itemViewHolder.commentText.getLayoutParams();
        commentParams.rightMargin = visitVisibility == View.GONE ? DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 15.0F) : DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 5.0F);
        commentDivider.setBounds(0, 0, commentDivider.getMinimumWidth(), commentDivider.getMinimumHeight());
        itemViewHolder.commentText.setCompoundDrawables(null, null, commentDivider, null);
        itemViewHolder.commentText.setCompoundDrawablePadding(commentDividerPadding);
        itemViewHolder.commentText.setText(info.commentCount > maxCount ? commentOverflow : info.commentCount + "评论");
        itemViewHolder.commentText.setLayoutParams(commentParams);
    }

    /**
     * Type "2" rows show up to four cover images in the grid. With no URLs, the image area is
     * hidden.
     */
    private void bindTogetherCovers(ArticleViewHolder itemViewHolder, QueryArticleResponse.ArticleInfo info) {
        if (info.coverImgUrls == null || info.coverImgUrls.size() == 0) {
            itemViewHolder.imgLayout.setVisibility(View.GONE);
            return;
        } else {
            itemViewHolder.imgLayout.setVisibility(View.VISIBLE);
            itemViewHolder.togetherImgLayout.setVisibility(View.VISIBLE);
            // Recycled holders keep their old child images, so the grid is cleared before new ones
            // are added.
            itemViewHolder.togetherImgLayout.removeAllViews();
            itemViewHolder.itemImg.setVisibility(View.GONE);
            itemViewHolder.typeImg.setVisibility(View.VISIBLE);
            itemViewHolder.typeImg.setImageResource(R.drawable.icon_together);
        }

        // One or two URLs show only the first image at full size. Three make a triangle and four a
        // 2×2 grid. Five or more match the empty default case and add no image.
        switch (info.coverImgUrls.size()) {
            default:
                break;
            case 1:
            case 2:
                bindSingleCover(itemViewHolder, info.coverImgUrls, false);
                break;
            case 3:
                bindThreeCovers(itemViewHolder, info.coverImgUrls);
                break;
            case 4:
                bindFourCovers(itemViewHolder, info.coverImgUrls);
                break;
        }
    }

    /**
     * Each image is added before its params are read, because addView gives it default FrameLayout
     * params to cast and adjust. Four 36 dp squares are pinned to the grid's four corners.
     */
    private void bindFourCovers(ArticleViewHolder itemViewHolder, List<String> coverImgUrls) {
        LucImageView topLeftImg = new LucImageView(itemViewHolder.itemView.getContext());
        LucImageView topRightImg = new LucImageView(itemViewHolder.itemView.getContext());
        LucImageView bottomLeftImg = new LucImageView(itemViewHolder.itemView.getContext());
        LucImageView bottomRightImg = new LucImageView(itemViewHolder.itemView.getContext());
        itemViewHolder.togetherImgLayout.addView(topLeftImg);
        itemViewHolder.togetherImgLayout.addView(topRightImg);
        itemViewHolder.togetherImgLayout.addView(bottomLeftImg);
        itemViewHolder.togetherImgLayout.addView(bottomRightImg);
        topLeftImg.setImageUrl(coverImgUrls.get(0));
        topRightImg.setImageUrl(coverImgUrls.get(1));
        bottomLeftImg.setImageUrl(coverImgUrls.get(2));
        bottomRightImg.setImageUrl(coverImgUrls.get(3));
        FrameLayout.LayoutParams topLeftParams = (FrameLayout.LayoutParams) topLeftImg.getLayoutParams();
        topLeftParams.gravity = Gravity.TOP | Gravity.START;
        topLeftParams.width = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 36.0F);
        topLeftParams.height = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 36.0F);
        topLeftImg.setLayoutParams(topLeftParams);
        FrameLayout.LayoutParams topRightParams = (FrameLayout.LayoutParams) topRightImg.getLayoutParams();
        topRightParams.gravity = Gravity.TOP | Gravity.END;
        topRightParams.width = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 36.0F);
        topRightParams.height = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 36.0F);
        topRightImg.setLayoutParams(topRightParams);
        FrameLayout.LayoutParams bottomLeftParams = (FrameLayout.LayoutParams) bottomLeftImg.getLayoutParams();
        bottomLeftParams.gravity = Gravity.BOTTOM | Gravity.START;
        bottomLeftParams.width = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 36.0F);
        bottomLeftParams.height = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 36.0F);
        bottomLeftImg.setLayoutParams(bottomLeftParams);
        FrameLayout.LayoutParams bottomRightParams = (FrameLayout.LayoutParams) bottomRightImg.getLayoutParams();
        bottomRightParams.gravity = Gravity.BOTTOM | Gravity.END;
        bottomRightParams.width = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 36.0F);
        bottomRightParams.height = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 36.0F);
        bottomRightImg.setLayoutParams(bottomRightParams);
    }

    /**
     * One 33 dp image is centred at the top, with two below pinned to the bottom corners. Each
     * keeps a 3 dp inset from the edges it touches.
     */
    private void bindThreeCovers(ArticleViewHolder itemViewHolder, List<String> coverImgUrls) {
        LucImageView topImg = new LucImageView(itemViewHolder.itemView.getContext());
        LucImageView bottomLeftImg = new LucImageView(itemViewHolder.itemView.getContext());
        LucImageView bottomRightImg = new LucImageView(itemViewHolder.itemView.getContext());

        itemViewHolder.togetherImgLayout.addView(topImg);
        itemViewHolder.togetherImgLayout.addView(bottomLeftImg);
        itemViewHolder.togetherImgLayout.addView(bottomRightImg);
        topImg.setImageUrl(coverImgUrls.get(0));
        bottomLeftImg.setImageUrl(coverImgUrls.get(1));
        bottomRightImg.setImageUrl(coverImgUrls.get(2));
        FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) topImg.getLayoutParams();
        topParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        topParams.width = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 33.0F);
        topParams.height = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 33.0F);
        topParams.topMargin = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 3.0F);
        topImg.setLayoutParams(topParams);
        FrameLayout.LayoutParams bottomLeftParams = (FrameLayout.LayoutParams) bottomLeftImg.getLayoutParams();
        bottomLeftParams.gravity = Gravity.BOTTOM | Gravity.START;
        bottomLeftParams.width = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 33.0F);
        bottomLeftParams.height = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 33.0F);
        bottomLeftParams.bottomMargin = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 3.0F);
        bottomLeftParams.leftMargin = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 3.0F);
        bottomLeftImg.setLayoutParams(bottomLeftParams);
        FrameLayout.LayoutParams bottomRightParams = (FrameLayout.LayoutParams) bottomRightImg.getLayoutParams();
        bottomRightParams.gravity = Gravity.BOTTOM | Gravity.END;
        bottomRightParams.width = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 33.0F);
        bottomRightParams.height = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 33.0F);
        bottomRightParams.bottomMargin = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 3.0F);
        bottomRightParams.rightMargin = DensityUtils.dp2px(itemViewHolder.itemView.getContext(), 3.0F);
        bottomRightImg.setLayoutParams(bottomRightParams);
    }

    /**
     * When preloadHeader is true, a bundled drawable is shown instead of the first URL.
     * CENTER_CROP fills the grid without distorting the image.
     */
    private void bindSingleCover(ArticleViewHolder itemViewHolder, List<String> coverImgUrls, boolean preloadHeader) {
        LucImageView image = new LucImageView(itemViewHolder.itemView.getContext());
        image.setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        if (preloadHeader) {
            image.setImageResId(R.drawable.cloud_album_share_def);
        } else {
            image.setImageUrl(coverImgUrls.get(0));
        }
        // MATCH_PARENT params make the single image fill the whole grid layout.
        itemViewHolder.togetherImgLayout.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
