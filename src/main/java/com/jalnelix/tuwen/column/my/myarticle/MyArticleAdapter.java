/*
 * Binds a list of articles into RecyclerView rows, all built from one inflated layout, and wires
 * each row's tap and long press. Data arrives through onRefreshData, which replaces the held list,
 * or onMoreData, which appends to it; both call notifyDataSetChanged so every visible row is
 * rebound. bindItem runs the per-row helpers in a fixed order: stats, cover image, title, content,
 * click handlers, tag, then the time padding, which must come after bindTag because it reads the
 * tag visibility bindTag sets. Views are recycled, so the helpers set visibility, text and layout
 * params on every bind rather than only when they differ from the layout's defaults.
 */
package com.jalnelix.tuwen.column.my.myarticle;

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
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.column.my.myarticle.data.ArticleItemLongClickEvent;
import com.jalnelix.tuwen.model.data.ArticleState;
import com.jalnelix.tuwen.musicalbum.detail.MusicAlbumParam;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.TrackUtils;
import com.qualator.wdimage.imagelib.view.WdImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the "my articles" list with one row layout per article. It is fed through
 * LoadMoreAdapter's onRefreshData/onMoreData and holds the list it was last given.
 */
public class MyArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadMoreAdapter {

    /**
     * Used to open detail pages and to load placeholder drawables; rows themselves are inflated
     * from the parent's context.
     */
    private Context context;
    /**
     * Null until the first replaceItems call. getItemCount and bindItem treat null as empty, but
     * appendItems needs the list created, so a refresh must come before any load-more.
     */
    private List<QueryArticleResponse.ArticleInfo> articles;

    public MyArticleAdapter(Context context) {
        this.context = context;
    }

    /**
     * The load-more template passes an untyped payload; anything other than a QueryArticleResponse
     * throws ClassCastException here.
     */
    @Override
    public void onRefreshData(Object data) {
        replaceItems((QueryArticleResponse) data);
    }

    @Override
    public void onMoreData(Object data) {
        appendItems((QueryArticleResponse) data);
    }

    /**
     * Returns the held list itself, not a copy, so a caller that changes it must notify the
     * adapter; it is null before the first refresh.
     */
    public List<QueryArticleResponse.ArticleInfo> getArticles() {
        return articles;
    }

    /**
     * Reuses the existing list instance when there is one, so a reference obtained from
     * getArticles keeps seeing the current rows. response.items must be non-null or addAll throws.
     */
    public void replaceItems(QueryArticleResponse response) {
        this.articles = articles != null ? articles : new ArrayList<>();
        articles.clear();
        articles.addAll(response.items);
        notifyDataSetChanged();
    }

    /**
     * Adds the next page after the current rows, for example 20 held rows plus a 10-item page
     * gives getItemCount 30. The whole list is rebound rather than just the inserted range.
     */
    public void appendItems(QueryArticleResponse response) {
        articles.addAll(response.items);
        notifyDataSetChanged();
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.item_my_all_article, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ArticleViewHolder instances.
        bindItem((ArticleViewHolder) holder, position);
    }

    /**
     * Leaves the row untouched when the list is null or position is not below its size, so get is
     * never called out of range.
     */
    private void bindItem(ArticleViewHolder holder, int position) {
        if (articles == null || !(articles.size() > position)) {
            return;
        }
        if (articles == null || !(articles.size() > position)) {
            return;
        }
        final QueryArticleResponse.ArticleInfo info = articles.get(position);

        bindStats(holder, info);
        bindCoverImage(holder, info);
        holder.titleText.setText(info.title);
        // A row with a cover gets two title lines and one without gets one; bindContent inverts
        // this for the content text, so title plus content is at most three lines either way.
        holder.titleText.setMaxLines(TextUtils.isEmpty(info.getCover()) ? 1 : 2);
        bindContent(holder, info);
        // Each tap logs the article url, then routes by type: "1" opens the music-album detail
        // with pageStat "4", any other type opens the general article detail built from id, url
        // and author id. info is captured when the row is bound, and rebinding replaces the
        // listener, so a tap always opens the article currently shown.
        holder.itemLayout.setOnClickListener(v -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("article_url", info.articleUrl);
            TrackUtils.trackClickWithParams("my_all_article_to_detail", map);

            if ("1".equals(info.type)) {
                MusicAlbumParam musicAlbumParam = new MusicAlbumParam();
                musicAlbumParam.pageStat = "4";
                musicAlbumParam.url = info.articleUrl;
                musicAlbumParam.articleId = info.articleId;
                musicAlbumParam.authorId = info.authorId;
                PageRouter.openMusicAlbumDetail(context, musicAlbumParam);
            } else {
                GetArticleDetailResponse response = new GetArticleDetailResponse();
                response.articleId = info.articleId;
                response.articleUrl = info.articleUrl;
                response.authorId = info.authorId;
                PageRouter.openArticleDetail(context, response);
            }
        });
        // The row does not act on the long press itself; it posts an event carrying only the
        // article id on the default EventBus for a subscriber to handle, and returns true to mark
        // the long press as consumed.
        holder.itemView.setOnLongClickListener(v -> {
            ArticleItemLongClickEvent event = new ArticleItemLongClickEvent();
            event.articleId = info.articleId;
            EventBus.getDefault().post(event);
            return true;
        });

        bindTag(holder, info);
        holder.updateTimeText.setText(info.createTime);
        // Reads the visibility bindTag just set: a visible tag gives the time text a 10 px left
        // gap, a hidden tag gives none. The values are raw pixels, not dp.
        if (holder.tagText.getVisibility() == View.VISIBLE) {
            holder.updateTimeText.setPadding(10, 0, 0, 0);
        } else {
            holder.updateTimeText.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Shows the content only when it is non-empty, with whitespace removed by CommonUtils. Without
     * a cover it gets two lines and a 15 dp right margin on the text block; with a cover it gets
     * one line and a 40 dp margin.
     */
    private void bindContent(ArticleViewHolder holder, QueryArticleResponse.ArticleInfo info) {
        if (!TextUtils.isEmpty(info.content)) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(CommonUtils.removeWhitespace(info.content));
            holder.contentText.setMaxLines(TextUtils.isEmpty(info.getCover()) ? 2 : 1);
            // The existing params object is changed and set back, since setLayoutParams is what
            // makes the view lay out again with the new margin.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.itemContentLayout.getLayoutParams();
            layoutParams.rightMargin = DensityUtils.dp2px(holder.itemView.getContext(),
                    TextUtils.isEmpty(info.getCover()) ? 15 : 40);
            holder.itemContentLayout.setLayoutParams(layoutParams);
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one label by precedence: a rejected or pending review status wins unless isPublic is
     * 2, and only then does isPublic decide. For example status AUDIT_PENDING with isPublic 0
     * shows "待审核", while the same status with isPublic 2 falls through to the switch and shows
     * "私密". Review labels use the reject background, 0 and 2 use the normal background, and 1 uses
     * the plain tag background.
     */
    private void bindTag(ArticleViewHolder holder, QueryArticleResponse.ArticleInfo info) {
        if (info.status == ArticleState.AUDIT_REJECT.value && info.isPublic != 2) {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag_reject);
            holder.tagText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.bg_article_attr_tag_audit));
            holder.tagText.setText("审核拒绝");
            return;
        }
        if (info.status == ArticleState.AUDIT_PENDING.value && info.isPublic != 2) {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag_reject);
            holder.tagText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.bg_article_attr_tag_audit));
            holder.tagText.setText("待审核");
            return;
        }
        // Values other than 0, 1 and 2 change nothing here, so the tag keeps whatever state the
        // view already had.
        switch (info.isPublic) {
            case 0: {
                holder.tagText.setVisibility(View.VISIBLE);
                holder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag_normal);
                holder.tagText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.bg_article_attr_tag_visible));
                holder.tagText.setText("不公开");
            }
            break;
            case 1: {
                // For isPublic 1, a homeRecm article shows "编辑推荐"; otherwise the first tag's name
                // is shown, and with no tags the tag view is hidden.
                if (info.homeRecm) {
                    holder.tagText.setVisibility(View.VISIBLE);
                    holder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag);
                    holder.tagText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.bg_article_attr_tag_selected));
                    holder.tagText.setText("编辑推荐");
                } else {
                    if (info.tagList != null && info.tagList.size() > 0) {
                        holder.tagText.setVisibility(View.VISIBLE);
                        holder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag);
                        holder.tagText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.bg_article_attr_tag_selected));
                        holder.tagText.setText(info.tagList.get(0).tagName);
                    } else {
                        holder.tagText.setVisibility(View.GONE);
                    }

                }
            }
            break;
            case 2: {
                holder.tagText.setVisibility(View.VISIBLE);
                holder.tagText.setBackgroundResource(R.drawable.bg_item_article_tag_normal);
                holder.tagText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.bg_article_attr_tag_visible));
                holder.tagText.setText("私密");
            }
            break;
            default:
                break;
        }
    }

    /**
     * Chooses between one cover image and a grid of cover images. Type "2" always goes to the
     * grid, with or without a cover; any other type shows the single cover when the cover is
     * non-empty or coverType is 5, and hides the whole image area otherwise.
     */
    private void bindCoverImage(ArticleViewHolder holder, QueryArticleResponse.ArticleInfo info) {

        if (!TextUtils.isEmpty(info.getCover()) || info.getCoverType() == 5) {

            if(!"2".equals(info.type)) {

                // Hides the grid container, which an earlier bind of this view for a type "2"
                // article may have left visible, and shows the single image in its place.
                holder.togetherImgLayout.setVisibility(View.GONE);
                holder.imgLayout.setVisibility(View.VISIBLE);
                holder.itemImg.setVisibility(View.VISIBLE);
                holder.itemImg.setImageUrl(info.getCover());

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.itemContentLayout.getLayoutParams();
                // Places the text block to the left of the image area so the two do not overlap.
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.my_article_img_layout);
                holder.itemContentLayout.setLayoutParams(layoutParams);

                // coverType 2, 3 and 4 each show a badge icon with its own placeholder, 5 shows a
                // badge with no placeholder, and any other value hides the badge and uses the
                // default placeholder.
                if (info.getCoverType() == 2) {
                    holder.typeImg.setVisibility(View.VISIBLE);
                    holder.typeImg.setImageResource(R.drawable.icon_discover_video);
                    holder.itemImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_video_holder));
                } else if (info.getCoverType() == 3) {
                    holder.typeImg.setVisibility(View.VISIBLE);
                    holder.typeImg.setImageResource(R.drawable.icon_discover_music);
                    holder.itemImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_music_holder));
                } else if (info.getCoverType() == 4) {
                    holder.typeImg.setVisibility(View.VISIBLE);
                    holder.typeImg.setImageResource(R.drawable.icon_music_album_article);
                    holder.itemImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_music_album_holder));
                } else if (info.getCoverType() == 5) {
                    holder.typeImg.setVisibility(View.VISIBLE);
                    holder.typeImg.setImageResource(R.drawable.conversation_small_card_tag);
                    holder.itemImg.setPlaceholder((Drawable) null);
                } else {
                    holder.typeImg.setVisibility(View.GONE);
                    holder.itemImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_place_holder));
                }
            }else{
                bindGridImages(holder, info);
            }
        } else {
            if ("2".equals(info.type)) {
                bindGridImages(holder, info);
            } else {
                holder.imgLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows praise, comment and visit counts, hiding each one at zero. Above density 2 the caps
     * are 999 for praise and comment and 9999 for visits, otherwise 99 and 999; a count over its
     * cap shows the capped text. For example at density 3 a praise count of 1200 shows "999+赞" and
     * 800 shows "800赞", while at density 2 a visit count of 1000 shows "999+看过".
     */
    private void bindStats(ArticleViewHolder holder, QueryArticleResponse.ArticleInfo info) {
        // Higher-density screens allow larger numbers before abbreviating
        float density = holder.itemView.getResources().getDisplayMetrics().density;
        int displayNum = density > 2 ? 999 : 99;
        int displayVisitNum = density > 2 ? 9999 : 999;
        String displayPraise = density > 2 ? "999+赞" : "99+赞";
        String displayComment = density > 2 ? "999+评论" : "99+评论";
        String displayVisit = density > 2 ? "9999+看过" : "999+看过";

        holder.praiseText.setVisibility(info.praiseCount > 0 ? View.VISIBLE : View.GONE);
        holder.commentText.setVisibility(info.commentCount > 0 ? View.VISIBLE : View.GONE);
        holder.visitText.setVisibility(info.visitCount > 0 ? View.VISIBLE : View.GONE);
        holder.visitText.setText(info.visitCount <= displayVisitNum ? info.visitCount + "看过" : displayVisit);
        // The dividers and margins below depend on these visibilities, so they must be set before
        // this point.
        int commentVisible = holder.commentText.getVisibility();
        int visitVisible = holder.visitText.getVisibility();

        // When comment or visit follows, praise gets a circle divider on its right with 5 dp
        // padding and a 5 dp margin; when both are hidden it gets a white ColorDrawable, whose
        // minimum size is zero so nothing is drawn, no padding and a 15 dp margin.
        int drawablePadding = visitVisible == View.GONE && commentVisible == View.GONE ? 0 : DensityUtils.dp2px(holder.itemView.getContext(), 5);
        Drawable drawable = (visitVisible == View.GONE && commentVisible == View.GONE) ?
                new ColorDrawable(Color.WHITE) : holder.itemView.getContext().getResources().getDrawable(R.drawable.circle_divider_index_item);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.praiseText.getLayoutParams();
        layoutParams.rightMargin = visitVisible == View.GONE && commentVisible == View.GONE ? DensityUtils.dp2px(holder.itemView.getContext(), 15) : DensityUtils.dp2px(holder.itemView.getContext(), 5);
        // setCompoundDrawables draws nothing without explicit bounds, so they are set from the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.praiseText.setCompoundDrawables(null, null, drawable, null);
        holder.praiseText.setCompoundDrawablePadding(drawablePadding);
        holder.praiseText.setText(info.praiseCount > displayNum ? displayPraise : info.praiseCount + "赞");
        holder.praiseText.setLayoutParams(layoutParams);

        // The comment's divider, padding and margin depend only on whether the visit text is
        // visible, using the same 5 dp and 15 dp values as praise.
        int commentDrawablePadding = visitVisible == View.GONE ? 0 : DensityUtils.dp2px(holder.itemView.getContext(), 5);
        Drawable commentDrawable = visitVisible == View.GONE ?
                new ColorDrawable(Color.WHITE) : holder.itemView.getContext().getResources().getDrawable(R.drawable.circle_divider_index_item);
        LinearLayout.LayoutParams commentParams = (LinearLayout.LayoutParams) holder.praiseText.getLayoutParams();
        commentParams.rightMargin = visitVisible == View.GONE ? DensityUtils.dp2px(holder.itemView.getContext(), 15) : DensityUtils.dp2px(holder.itemView.getContext(), 5);
        commentDrawable.setBounds(0, 0, commentDrawable.getMinimumWidth(), commentDrawable.getMinimumHeight());
        holder.commentText.setCompoundDrawables(null, null, commentDrawable, null);
        holder.commentText.setCompoundDrawablePadding(commentDrawablePadding);
        holder.commentText.setText(info.commentCount > displayNum ? displayComment : info.commentCount + "评论");
        holder.commentText.setLayoutParams(commentParams);
    }


    /**
     * Null or empty coverImgUrls hides the image area. Otherwise it shows the grid container with
     * the combined badge, hides the single image and lays out by count: one or two urls show only
     * the first, filling the container, three and four get their own layouts, and five or more add
     * no images.
     */
    private void bindGridImages(ArticleViewHolder holder, QueryArticleResponse.ArticleInfo info) {
        if (info.coverImgUrls == null || info.coverImgUrls.size() == 0) {
            holder.imgLayout.setVisibility(View.GONE);
            return;
        }
        holder.imgLayout.setVisibility(View.VISIBLE);
        holder.togetherImgLayout.setVisibility(View.VISIBLE);
        // Images are added as new views on every bind, so without this clear a recycled row would
        // stack images from earlier articles.
        holder.togetherImgLayout.removeAllViews();
        holder.itemImg.setVisibility(View.GONE);
        holder.typeImg.setVisibility(View.VISIBLE);
        holder.typeImg.setImageResource(R.drawable.icon_together);

        switch (info.coverImgUrls.size()) {
            case 1:
            case 2:
                bindSingleImage(holder, info.coverImgUrls, false);
                break;
            case 3:
                bindThreeImages(holder, info.coverImgUrls);
                break;
            case 4:
                bindFourImages(holder, info.coverImgUrls);
                break;
            default:
                break;
        }
    }

    /**
     * Puts four 36 dp images in the container's corners in list order: top-left, top-right,
     * bottom-left, bottom-right. getLayoutParams is read only after addView, which gives each
     * child default FrameLayout params; before addView it would return null.
     */
    private void bindFourImages(ArticleViewHolder holder, List<String> images) {
        LucImageView topLeftImg = new LucImageView(holder.itemView.getContext());
        LucImageView topRightImg = new LucImageView(holder.itemView.getContext());
        LucImageView bottomLeftImg = new LucImageView(holder.itemView.getContext());
        LucImageView bottomRightImg = new LucImageView(holder.itemView.getContext());
        holder.togetherImgLayout.addView(topLeftImg);
        holder.togetherImgLayout.addView(topRightImg);
        holder.togetherImgLayout.addView(bottomLeftImg);
        holder.togetherImgLayout.addView(bottomRightImg);

        topLeftImg.setImageUrl(images.get(0));
        topRightImg.setImageUrl(images.get(1));
        bottomLeftImg.setImageUrl(images.get(2));
        bottomRightImg.setImageUrl(images.get(3));

        FrameLayout.LayoutParams topLeftParams = (FrameLayout.LayoutParams) topLeftImg.getLayoutParams();
        topLeftParams.gravity = Gravity.TOP | Gravity.START;
        topLeftParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 36);
        topLeftParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 36);
        topLeftImg.setLayoutParams(topLeftParams);

        FrameLayout.LayoutParams topRightParams = (FrameLayout.LayoutParams) topRightImg.getLayoutParams();
        topRightParams.gravity = Gravity.TOP | Gravity.END;
        topRightParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 36);
        topRightParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 36);
        topRightImg.setLayoutParams(topRightParams);

        FrameLayout.LayoutParams bottomLeftParams = (FrameLayout.LayoutParams) bottomLeftImg.getLayoutParams();
        bottomLeftParams.gravity = Gravity.BOTTOM | Gravity.START;
        bottomLeftParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 36);
        bottomLeftParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 36);
        bottomLeftImg.setLayoutParams(bottomLeftParams);

        FrameLayout.LayoutParams bottomRightParams = (FrameLayout.LayoutParams) bottomRightImg.getLayoutParams();
        bottomRightParams.gravity = Gravity.BOTTOM | Gravity.END;
        bottomRightParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 36);
        bottomRightParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 36);
        bottomRightImg.setLayoutParams(bottomRightParams);
    }


    /**
     * Lays out one 33 dp image centred at the top with a 3 dp top margin and two at the bottom
     * corners, each inset 3 dp from the bottom and its side. The first url goes on top, the next
     * two go left and right.
     */
    private void bindThreeImages(ArticleViewHolder holder, List<String> images) {

        LucImageView topImg = new LucImageView(holder.itemView.getContext());
        LucImageView bottomLeftImg = new LucImageView(holder.itemView.getContext());
        LucImageView bottomRightImg = new LucImageView(holder.itemView.getContext());
        holder.togetherImgLayout.addView(topImg);
        holder.togetherImgLayout.addView(bottomLeftImg);
        holder.togetherImgLayout.addView(bottomRightImg);

        topImg.setImageUrl(images.get(0));
        bottomLeftImg.setImageUrl(images.get(1));
        bottomRightImg.setImageUrl(images.get(2));

        FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) topImg.getLayoutParams();
        topParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        topParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 33);
        topParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 33);
        topParams.topMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3);
        topImg.setLayoutParams(topParams);

        FrameLayout.LayoutParams bottomLeftParams = (FrameLayout.LayoutParams) bottomLeftImg.getLayoutParams();
        bottomLeftParams.gravity = Gravity.BOTTOM | Gravity.START;
        bottomLeftParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 33);
        bottomLeftParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 33);
        bottomLeftParams.bottomMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3);
        bottomLeftParams.leftMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3);
        bottomLeftImg.setLayoutParams(bottomLeftParams);

        FrameLayout.LayoutParams bottomRightParams = (FrameLayout.LayoutParams) bottomRightImg.getLayoutParams();
        bottomRightParams.gravity = Gravity.BOTTOM | Gravity.END;
        bottomRightParams.width = DensityUtils.dp2px(holder.itemView.getContext(), 33);
        bottomRightParams.height = DensityUtils.dp2px(holder.itemView.getContext(), 33);
        bottomRightParams.bottomMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3);
        bottomRightParams.rightMargin = DensityUtils.dp2px(holder.itemView.getContext(), 3);
        bottomRightImg.setLayoutParams(bottomRightParams);
    }

    /**
     * Fills the whole container with one center-cropped image; when isCloudAlbum is set it shows a
     * bundled drawable instead of loading the first url.
     */
    private void bindSingleImage(ArticleViewHolder holder, List<String> images, boolean isCloudAlbum) {
        LucImageView lucImageView = new LucImageView(holder.itemView.getContext());
        lucImageView.setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        if (isCloudAlbum) {
            lucImageView.setImageResId(R.drawable.cloud_album_share_def);
        } else {
            lucImageView.setImageUrl(images.get(0));
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        holder.togetherImgLayout.addView(lucImageView, layoutParams);
    }

    /**
     * Looks up each row view once when the holder is created, so every later bind works on these
     * fields instead of repeated findViewById calls.
     */
    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public FrameLayout togetherImgLayout;
        public FrameLayout imgLayout;
        public RelativeLayout itemContentLayout;
        public WdImageView itemImg;
        public TextView titleText;
        public TextView contentText;
        public TextView updateTimeText;
        public ImageView typeImg;
        public LinearLayout attrLayout;
        public TextView praiseText;
        public TextView commentText;
        public TextView visitText;
        public TextView tagText;

        private ArticleViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            togetherImgLayout = (FrameLayout) itemView.findViewById(R.id.my_article_together_img_layout);
            imgLayout = (FrameLayout) itemView.findViewById(R.id.my_article_img_layout);
            itemContentLayout = (RelativeLayout) itemView.findViewById(R.id.my_article_item_layout);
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
}
