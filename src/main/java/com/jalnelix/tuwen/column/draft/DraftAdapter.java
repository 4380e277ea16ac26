/*
 * Shows draft articles as rows with a cover, title, type tag and creation time. The adapter keeps
 * its own copy of the list: setItems replaces the contents, and removeItem deletes one row and
 * returns the removed draft so the caller can delete it from storage. Each row holder remembers
 * the draft bound to it and, when tapped, posts that draft in a JumpToEditEvent for the activity
 * to open.
 */
package com.jalnelix.tuwen.column.draft;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.model.data.DraftArticleData;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.ui.wrapper.ViewPositionFinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DraftAdapter extends RecyclerView.Adapter
{
    /**
     * Owned copy; setItems copies entries into it, so later changes to the caller's list don't
     * reach the adapter.
     */
    private List<DraftArticleData> items = new ArrayList<>();
    private ViewPositionFinder wrapper = new ViewPositionFinder(-1);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // The cast holds because createItemHolder builds only DraftItemHolder rows.
        bindItemHolder((DraftItemHolder) holder, position);
    }

    public DraftArticleData removeItem(final int position)
    {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        DraftArticleData removed = items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size() - 1);
        return removed;
    }

    public void setItems(final List<DraftArticleData> items)
    {
        this.items.clear();
        this.items.addAll(items);
        // Full refresh, with no per-item change animations.
        notifyDataSetChanged();
    }

    public DraftItemHolder createItemHolder(final ViewGroup parent, final int viewType)
    {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
        return new DraftItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_draft, parent, false));
    }

    public void bindItemHolder(final DraftItemHolder holder, final int position)
    {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    class DraftItemHolder extends RecyclerView.ViewHolder
    {
        private LucImageView cover;
        private TextView title;
        private TextView time;
        private ImageView musicTag;
        /**
         * The last bound draft; the click listener reads it at click time, so a recycled holder
         * opens whatever it currently shows.
         */
        private DraftArticleData data;

        public DraftItemHolder(final View itemView)
        {
            super(itemView);

            cover = (LucImageView) itemView.findViewById(R.id.draft_item_cover);
            title = (TextView) itemView.findViewById(R.id.draft_item_title);
            time = (TextView) itemView.findViewById(R.id.draft_item_time);
            musicTag = (ImageView) itemView.findViewById(R.id.tag_music_album);
            itemView.setOnClickListener(view -> {
                // Ignores taps on a holder that has not been bound yet.
                if (data != null) {
                    EventBus.getDefault().post(new JumpToEditEvent(data));
                }
            });
        }

        public void bind(final DraftArticleData data)
        {
            this.data = data;
            // Without a cover url a placeholder is shown, scaled CENTER_INSIDE rather than
            // cropped.
            if (!TextUtils.isEmpty(data.getCoverImgUrl())) {
                cover.setImageUrl(data.getCoverImgUrl());
                cover.setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            } else {
                cover.setImageResId(R.drawable.item_draft_place_holder);
                cover.setActualScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            }
            if (!TextUtils.isEmpty(data.getTitle())) {
                title.setText(data.getTitle());
            } else {
                // A type 1 draft without a title gets the music album label; any other type gets
                // the enter-a-title prompt.
                title.setText(data.getType() == Integer.valueOf("1").intValue() ? "音乐相册" : "请输入标题");
            }
            // Types 1 and 2 each get their own tag icon, and any other type hides the tag, which
            // also resets a recycled row.
            if (data.getType() == Integer.valueOf("1").intValue()) {
                musicTag.setVisibility(View.VISIBLE);
                musicTag.setImageResource(R.drawable.icon_music_album_article);
            } else if (data.getType() == Integer.valueOf("2").intValue()) {
                musicTag.setVisibility(View.VISIBLE);
                musicTag.setImageResource(R.drawable.icon_together);
            } else {
                musicTag.setVisibility(View.GONE);
            }
            // A new formatter is built on every bind, with three spaces between date and time, and
            // it uses the device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
            String date = format.format(data.getArticleCreateTime());
            time.setText(date);
        }

    }
}
