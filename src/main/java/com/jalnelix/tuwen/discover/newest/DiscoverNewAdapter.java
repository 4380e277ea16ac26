/*
 * Feeds a RecyclerView with article cards for the newest discover list. Refresh data replaces the
 * list and load-more data appends to it; both accept a DiscoverRespDTO or a
 * GetChannelArticleResponse and ignore other types. For each article, bindItem picks a single
 * cover with a media badge, a collage of up to four covers for type "2", or no image. It then
 * wires a tap that opens the music album or article detail page, and a long press that shows an
 * audit dialog. The dialog's positive choice posts an AuditIndexArticleEvent on the default
 * EventBus, which NewFragment subscribes to.
 */
package com.jalnelix.tuwen.discover.newest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.drawable.ScalingUtils;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.aop.audit.Audit;
import com.jalnelix.tuwen.aop.audit.AuditClosure;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.channel.model.response.GetChannelArticleResponse;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.index.model.event.AuditIndexArticleEvent;
import com.jalnelix.tuwen.model.response.DiscoverRespDTO;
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
import org.greenrobot.eventbus.EventBus;

/**
 * 发现最新页面Adapter
 */
public class DiscoverNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadMoreAdapter{

    /**
     * Article list for the discover feed, filled by onRefreshData (replace) or onMoreData (page append).
     */
    private Context context;
    private List<QueryArticleResponse.ArticleInfo> articles;

    public DiscoverNewAdapter(Context context) {
        this.context = context;
        articles = new ArrayList<>();
    }

    /**
     * Clearing comes first, so a reply with null items or of an unknown type leaves the list empty
     * rather than keeping the old rows; the full notify then redraws every row.
     */
    private void resetData(Object data) {
        if (articles == null) {
            articles = new ArrayList<>();
        }

        articles.clear();

        if (data instanceof DiscoverRespDTO) {
            if (((DiscoverRespDTO) data).items != null) {
                articles.addAll(((DiscoverRespDTO) data).items);
            }
        } else if (data instanceof GetChannelArticleResponse){
            if (((GetChannelArticleResponse) data).items != null) {
                articles.addAll(((GetChannelArticleResponse) data).items);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Uses the same type dispatch as resetData but without clearing: a page of 20 arriving after
     * 40 rows gives 60. Unrecognised data still triggers a full notify with nothing added.
     */
    private void addData(Object data) {
        if (articles == null) {
            articles = new ArrayList<>();
        }

        if (data instanceof DiscoverRespDTO) {
            if (((DiscoverRespDTO) data).items != null) {
                articles.addAll(((DiscoverRespDTO) data).items);
            }
        } else if (data instanceof GetChannelArticleResponse){
            if (((GetChannelArticleResponse) data).items != null) {
                articles.addAll(((GetChannelArticleResponse) data).items);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onRefreshData(Object data) {
        resetData(data);
    }

    @Override
    public void onMoreData(Object data) {
        addData(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_discover_item, parent, false);
        // Every row uses this one layout and holder type, since getItemViewType is not overridden,
        // which is why bindItem can cast without checking.
        return new ArticleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }

    private void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        ArticleViewHolder holder = (ArticleViewHolder) viewHolder;
        // A position past the end of the list leaves the holder showing whatever it last bound.
        if (articles == null || articles.size() <= position){
            return;
        }
        final QueryArticleResponse.ArticleInfo item = articles.get(position);
        String author;
        // Screens with density below 2, such as 1.5, pass a limit of 80 to CommonUtils.ellipsize
        // for the author name; denser screens pass 120.
        if (viewHolder.itemView.getResources().getDisplayMetrics().density < 2f) {
            author = CommonUtils.ellipsize(viewHolder.itemView.getContext(), item.author, 80);
        } else {
            author = CommonUtils.ellipsize(viewHolder.itemView.getContext(), item.author, 120);
        }
        // Type "2" articles with co-authors append the count: author "A" with sourceUserNum 3
        // reads "A等3人".
        if ("2".equals(item.type) && item.sourceUserNum > 0) {
            holder.authorText.setText(author + "等" + item.sourceUserNum + "人");
        } else {
            holder.authorText.setText(author);
        }
        // && binds tighter than ||, so this reads as (no cover URL and coverType not 5) or type
        // "2". Type "2" always goes to the collage path whatever its cover. An empty cover with
        // coverType 5 falls to the single-cover branch below with no placeholder. Any other empty
        // cover hides the image area.
        if (TextUtils.isEmpty(item.getCover()) && item.getCoverType() != 5 || "2".equals(item.type)) {
            if ("2".equals(item.type)) {
                bindCoverImages(holder, item);
            }else {
                holder.imgLayout.setVisibility(View.GONE);
            }
        } else {
            holder.togetherImgLayout.setVisibility(View.GONE);
            holder.imgLayout.setVisibility(View.VISIBLE);
            holder.coverImg.setVisibility(View.VISIBLE);
            holder.coverImg.setImageUrl(item.getCover());
            // When a single cover is shown, the text block is anchored left of the image area and
            // aligned with its top.
            RelativeLayout.LayoutParams contentParam = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            contentParam.addRule(RelativeLayout.LEFT_OF, R.id.discover_img_layout);
            contentParam.addRule(RelativeLayout.ALIGN_TOP, R.id.discover_img_layout);
            holder.contentLayout.setLayoutParams(contentParam);
            // coverType chooses the badge and placeholder: 2 uses the video drawables, 3 the music
            // ones, 4 the music album ones, and 5 the conversation tag with no placeholder. Any
            // other value hides the badge and uses the generic placeholder.
            if (item.getCoverType() == 2) {
                holder.typeImg.setVisibility(View.VISIBLE);
                holder.typeImg.setImageResource(R.drawable.icon_discover_video);
                holder.coverImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_video_holder));
            } else if (item.getCoverType() == 3) {
                holder.typeImg.setVisibility(View.VISIBLE);
                holder.typeImg.setImageResource(R.drawable.icon_discover_music);
                holder.coverImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_music_holder));
            } else if (item.getCoverType() == 4) {
                holder.typeImg.setVisibility(View.VISIBLE);
                holder.typeImg.setImageResource(R.drawable.icon_music_album_article);
                holder.coverImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_music_album_holder));
            } else if (item.getCoverType() == 5) {
                holder.typeImg.setVisibility(View.VISIBLE);
                holder.typeImg.setImageResource(R.drawable.conversation_small_card_tag);
                holder.coverImg.setPlaceholder(null);
            } else {
                holder.typeImg.setVisibility(View.GONE);
                holder.coverImg.setPlaceholder(context.getResources().getDrawable(R.drawable.discover_place_holder));
            }
        }
        // These lines run for every article after the image choice. The title gets one line
        // without a cover URL and two lines with one. The right margin is 15dp or 40dp by the same
        // test, which looks only at the cover URL and not at the collage.
        holder.titleText.setMaxLines(TextUtils.isEmpty(item.getCover())?1:2);
        holder.titleText.setText(item.title);
        RelativeLayout.LayoutParams contentParam = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
        contentParam.rightMargin = DensityUtils.dp2px(holder.itemView.getContext(),TextUtils.isEmpty(item.getCover()) ? 15f : 40f);
        holder.contentLayout.setLayoutParams(contentParam);
        // Each bind replaces the listener, so the lambda always captures the article currently in
        // this row. The tap is tracked with the article URL first. Type "1" then opens the music
        // album page with pageStat "4", and every other type opens the article detail page.
        holder.itemLayout.setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("article_url", item.articleUrl);
            TrackUtils.trackClickWithParams("discover_to_detail", params);
            if ("1".equals(item.type)) {
                MusicAlbumParam musicAlbumParam = new MusicAlbumParam();
                musicAlbumParam.pageStat = "4";
                musicAlbumParam.url = item.articleUrl;
                musicAlbumParam.articleId = item.articleId;
                musicAlbumParam.authorId = item.authorId;
                PageRouter.openMusicAlbumDetail(context, musicAlbumParam);
            } else {
                GetArticleDetailResponse param = new GetArticleDetailResponse();
                param.articleId = item.articleId;
                param.articleUrl = item.articleUrl;
                param.authorId = item.authorId;
                PageRouter.openArticleDetail(context, param);
            }
        });

        // Returning true consumes the long press, so no click fires after it.
        holder.itemLayout.setOnLongClickListener(v -> {
            showAuditArticleDialog(viewHolder.itemView, item);
            return true;
        });
    }

    // 权限校验由 @Audit 切面完成
    @Audit
    private void showAuditArticleDialog(View itemView, QueryArticleResponse.ArticleInfo item) {
        // Builds a join point for this call from the static part, this, and both arguments, and
        // hands AuditClosure.around a closure holding the dialog code. Whether and when the dialog
        // appears is therefore decided inside AuditClosure.around.
        AuditClosure.around(Factory.makeJP(auditDialogJoinPoint, this, this, itemView, item), () -> showAuditArticleDialogBody(itemView, item));
    }

    /**
     * Describes showAuditArticleDialog once for all calls: its declaring class, parameter types
     * and names, and void return. The static initializer below sets it at class load, before any
     * instance can call the method.
     */
    private static JoinPoint.StaticPart auditDialogJoinPoint;

    static {
        // Runs once at class load. The Factory is given this source file name and class, and
        // makeSJP ties the method signature to a method-execution kind.
        Factory factory = new Factory("DiscoverNewAdapter.java", DiscoverNewAdapter.class);
        auditDialogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "showAuditArticleDialog",
                "com.jalnelix.tuwen.discover.newest.DiscoverNewAdapter", "android.view.View:com.jalnelix.tuwen.column.model.response.QueryArticleResponse$ArticleInfo",
                "itemView:item", "", "void"), 227);
    }

    /**
     * The woven body of showAuditArticleDialog, run when the audit aspect proceeds.
     */
    private void showAuditArticleDialogBody(View itemView, QueryArticleResponse.ArticleInfo item) {
        // The positive choice posts an AuditIndexArticleEvent with action 1 for a subscriber such
        // as NewFragment. The negative choice opens the audit channel page for the article, and
        // its button is drawn in the gray text colour.
        new MaterialDialog.Builder(itemView.getContext())
                .title("请选择要操作的类型")
                .positiveText("精选文章")
                .negativeText("加入频道")
                .negativeColor(itemView.getContext().getResources().getColor(R.color.txt_color_gray))
                .onPositive((dialog, which) -> {
                    EventBus.getDefault().post(new AuditIndexArticleEvent(item.articleId, 1));
                })
                .onNegative((dialog, which) -> {
                    PageRouter.openAuditChannel(itemView.getContext(), item.articleId);
                })
                .show();
    }

    /**
     * Builds the collage for type "2" articles. A null or empty URL list hides the image area
     * entirely. Otherwise the single cover is hidden and the together badge is shown. The
     * container is emptied first because holders are reused, and old image views would otherwise
     * pile up.
     */
    private void bindCoverImages(ArticleViewHolder mHolder, QueryArticleResponse.ArticleInfo articleInfo) {
        if (articleInfo.coverImgUrls == null || articleInfo.coverImgUrls.size() == 0) {
            mHolder.imgLayout.setVisibility(View.GONE);
            return;
        }

        mHolder.imgLayout.setVisibility(View.VISIBLE);
        mHolder.togetherImgLayout.setVisibility(View.VISIBLE);
        mHolder.togetherImgLayout.removeAllViews();
        mHolder.coverImg.setVisibility(View.GONE);
        mHolder.typeImg.setVisibility(View.VISIBLE);
        mHolder.typeImg.setImageResource(R.drawable.icon_together);

        // The URL count picks the layout: 4 gives a two-by-two grid, 3 gives one image on top and
        // two below, and 1 or 2 give one full-size image from the first URL. Other counts match no
        // case and leave the emptied container without images.
        switch (articleInfo.coverImgUrls.size()) {
            case 4:
                bindFourImages(mHolder, articleInfo.coverImgUrls);
                break;

            case 3:
                bindThreeImages(mHolder, articleInfo.coverImgUrls);
                break;

            case 2:
            case 1:
                bindSingleImage(mHolder, articleInfo.coverImgUrls, false);
                break;
        }
    }

    /**
     * Each image is added before its params are read. addView with no params gives a child the
     * FrameLayout's default FrameLayout.LayoutParams, which the casts below rely on. Each child
     * then becomes a 36dp square pinned to one corner by gravity.
     */
    private void bindFourImages(ArticleViewHolder mHolder, List<String> coverImgUrls) {
        LucImageView coverImgLeftTop = new LucImageView(mHolder.itemView.getContext());
        LucImageView coverImgRightTop = new LucImageView(mHolder.itemView.getContext());
        LucImageView coverImgLeftBottom = new LucImageView(mHolder.itemView.getContext());
        LucImageView coverImgRightBottom = new LucImageView(mHolder.itemView.getContext());
        mHolder.togetherImgLayout.addView(coverImgLeftTop);
        mHolder.togetherImgLayout.addView(coverImgRightTop);
        mHolder.togetherImgLayout.addView(coverImgLeftBottom);
        mHolder.togetherImgLayout.addView(coverImgRightBottom);
        coverImgLeftTop.setImageUrl(coverImgUrls.get(0));
        coverImgRightTop.setImageUrl(coverImgUrls.get(1));
        coverImgLeftBottom.setImageUrl(coverImgUrls.get(2));
        coverImgRightBottom.setImageUrl(coverImgUrls.get(3));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverImgLeftTop.getLayoutParams();
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = DensityUtils.dp2px(mHolder.itemView.getContext(),36f);
        params.height = DensityUtils.dp2px(mHolder.itemView.getContext(),36f);
        coverImgLeftTop.setLayoutParams(params);
        params = (FrameLayout.LayoutParams) coverImgRightTop.getLayoutParams();
        params.gravity = Gravity.END | Gravity.TOP;
        params.width = DensityUtils.dp2px(mHolder.itemView.getContext(),36f);
        params.height = DensityUtils.dp2px(mHolder.itemView.getContext(),36f);
        coverImgRightTop.setLayoutParams(params);
        params = (FrameLayout.LayoutParams) coverImgLeftBottom.getLayoutParams();
        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.width = DensityUtils.dp2px(mHolder.itemView.getContext(),36f);
        params.height = DensityUtils.dp2px(mHolder.itemView.getContext(),36f);
        coverImgLeftBottom.setLayoutParams(params);
        params = (FrameLayout.LayoutParams) coverImgRightBottom.getLayoutParams();
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.width = DensityUtils.dp2px(mHolder.itemView.getContext(),36f);
        params.height = DensityUtils.dp2px(mHolder.itemView.getContext(),36f);
        coverImgRightBottom.setLayoutParams(params);
    }

    /**
     * Follows the same add-then-adjust pattern with 33dp squares: one centred at the top, and two
     * in the bottom corners. Each image is inset 3dp from its outer edges.
     */
    private void bindThreeImages(ArticleViewHolder mHolder, List<String> coverImgUrls) {
        LucImageView coverImgTop = new LucImageView(mHolder.itemView.getContext());
        LucImageView coverImgLeftBottom = new LucImageView(mHolder.itemView.getContext());
        LucImageView coverImgRightBottom = new LucImageView(mHolder.itemView.getContext());
        mHolder.togetherImgLayout.addView(coverImgTop);
        mHolder.togetherImgLayout.addView(coverImgLeftBottom);
        mHolder.togetherImgLayout.addView(coverImgRightBottom);
        coverImgTop.setImageUrl(coverImgUrls.get(0));
        coverImgLeftBottom.setImageUrl(coverImgUrls.get(1));
        coverImgRightBottom.setImageUrl(coverImgUrls.get(2));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverImgTop.getLayoutParams();
        params.gravity = Gravity.CENTER | Gravity.TOP;
        params.width = DensityUtils.dp2px(mHolder.itemView.getContext(),33f);
        params.height = DensityUtils.dp2px(mHolder.itemView.getContext(),33f);
        params.topMargin = DensityUtils.dp2px(mHolder.itemView.getContext(),3f);
        coverImgTop.setLayoutParams(params);
        params = (FrameLayout.LayoutParams) coverImgLeftBottom.getLayoutParams();
        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.width = DensityUtils.dp2px(mHolder.itemView.getContext(),33f);
        params.height = DensityUtils.dp2px(mHolder.itemView.getContext(),33f);
        params.bottomMargin = DensityUtils.dp2px(mHolder.itemView.getContext(),3f);
        params.leftMargin = DensityUtils.dp2px(mHolder.itemView.getContext(),3f);
        coverImgLeftBottom.setLayoutParams(params);
        params = (FrameLayout.LayoutParams) coverImgRightBottom.getLayoutParams();
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.width = DensityUtils.dp2px(mHolder.itemView.getContext(),33f);
        params.height = DensityUtils.dp2px(mHolder.itemView.getContext(),33f);
        params.bottomMargin = DensityUtils.dp2px(mHolder.itemView.getContext(),3f);
        params.rightMargin = DensityUtils.dp2px(mHolder.itemView.getContext(),3f);
        coverImgRightBottom.setLayoutParams(params);
    }

    /**
     * Fills the whole container with one centre-cropped image. When isShareImg is true it shows a
     * fixed drawable instead of the first URL; the only call shown here passes false.
     */
    private void bindSingleImage(ArticleViewHolder mHolder, List<String> coverImgUrls, boolean isShareImg) {
        LucImageView mCover = new LucImageView(mHolder.itemView.getContext());
        mCover.setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        if (isShareImg) {
            mCover.setImageResId(R.drawable.cloud_album_share_def);
        } else {
            mCover.setImageUrl(coverImgUrls.get(0));
        }
        mHolder.togetherImgLayout.addView(mCover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Holds the row's views, looked up once when the holder is created so that each bind avoids
     * searching the view tree.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public FrameLayout togetherImgLayout;
        public FrameLayout imgLayout;
        public RelativeLayout contentLayout;
        public ImageView typeImg;
        public WdImageView coverImg;
        public TextView titleText;
        public TextView tagText;
        public TextView authorText;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            togetherImgLayout = itemView.findViewById(R.id.discover_together_img_layout);
            imgLayout = itemView.findViewById(R.id.discover_img_layout);
            contentLayout = itemView.findViewById(R.id.discover_item_layout);
            typeImg = itemView.findViewById(R.id.type_img);
            coverImg = itemView.findViewById(R.id.discover_item_img);
            titleText = itemView.findViewById(R.id.discover_item_title_txt);
            tagText = itemView.findViewById(R.id.discover_item_tag_txt);
            authorText = itemView.findViewById(R.id.discover_item_author_txt);
        }
    }
}
