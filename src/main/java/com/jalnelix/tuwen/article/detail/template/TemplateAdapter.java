/*
 * Shows a list of article templates in a RecyclerView and highlights exactly one selected row.
 * Each row shows the template's cover image, an optional user image and a name. A tap reports the
 * row's current adapter position to the listener, moves the selection and refreshes the list. A
 * long press is offered only on templates that have a user image. addTemplate, replaceTemplate and
 * removeTemplate change the caller's list in place and keep selectedPosition in step, using
 * targeted notifications.
 */
package com.jalnelix.tuwen.article.detail.template;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.List;

/**
 * @brief 模板adapter
 */
public class TemplateAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is kept and modified directly, not copied.
     */
    private List<PreviewArticleResponse.ArticleTemplate> templates;
    private TemplateClickListener listener;
    /**
     * Index of the highlighted row; it starts at 0 and is not range-checked.
     */
    private int selectedPosition = 0;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createItemViewHolder only ever creates TemplateViewHolder
        // instances.
        bindItemViewHolder((TemplateViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The int parameter is the view type, despite its name; this adapter uses just one.
        return createItemViewHolder(viewGroup, position);
    }

    public TemplateAdapter(List<PreviewArticleResponse.ArticleTemplate> templates) {
        this.templates = templates;
    }

    public void setItemClickListener(TemplateClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
    	// Does not notify the adapter, so the caller must refresh the rows for the change to show.
    	this.selectedPosition = selectedPosition;
	}

	public void setTemplates(List<PreviewArticleResponse.ArticleTemplate> templates) {
        this.templates = templates;
        // Swaps in a new list and redraws every row.
        notifyDataSetChanged();
    }

    public TemplateViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_article_templates, parent, false);
        return new TemplateViewHolder(v);
    }

	public void bindItemViewHolder(TemplateViewHolder holder, final int position) {
		PreviewArticleResponse.ArticleTemplate template = templates.get(position);
        holder.coverView.setImageUrl(template.coverImgUrl);
        holder.coverView.setActualScaleType(ScalingUtils.ScaleType.FIT_XY);
        // The user image is set only when the template has a URL for it.
        if(!TextUtils.isEmpty(template.userTemplateImgUrl)) {
            holder.headView.setImageUrl(template.userTemplateImgUrl);
        }
        holder.nameView.setText(templates.get(position).name);
        // The selected row gets the frame drawable and the check mark; other rows get a
        // transparent background and no mark.
        if(selectedPosition == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
            holder.innerContainer.setBackgroundDrawable(holder.innerContainer.getContext().getResources().getDrawable(R.drawable.article_template_frame));
        } else {
            holder.selectedView.setVisibility(View.GONE);
            holder.innerContainer.setBackgroundColor(holder.innerContainer.getContext().getResources().getColor(android.R.color.transparent));
        }
        // Reads getAdapterPosition when the tap happens, not the bound position, because inserts
        // and removals can shift rows without rebinding them. The listener is told first, then the
        // selection moves and the whole list refreshes.
        holder.itemView.setOnClickListener((view) -> {
            if(listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
            selectedPosition = holder.getAdapterPosition();
			notifyDataSetChanged();
        });
        if(!TextUtils.isEmpty(template.userTemplateImgUrl)) {
            // Returning false leaves the long press unconsumed, so the framework may also deliver
            // the normal click when the finger lifts.
            holder.itemView.setOnLongClickListener((view) -> {
                if(listener != null) {
                    listener.onItemLongClick(holder.getAdapterPosition());
                }
                return false;
            });
        } else {
            // Clearing the listener stops a recycled holder from keeping the long press of an
            // earlier template.
            holder.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return templates == null ? 0 : templates.size();
    }

    public void addTemplate(PreviewArticleResponse.ArticleTemplate template) {
        // Inserts at the front and selects the new item. The old row is notified at its pre-insert
        // index; for example, a selection at 2 repaints row 2, and the insert then shifts that row
        // to 3.
        templates.add(0, template);
        int oldSelect = selectedPosition;
        selectedPosition = 0;
        notifyItemChanged(oldSelect);
        notifyItemInserted(0);
    }

    public void replaceTemplate(PreviewArticleResponse.ArticleTemplate template, int position, boolean checked) {
        // Only the upper bound is checked. When checked is true, the replaced row becomes the
        // selection and the old selected row is repainted.
        if(position < templates.size()) {
            templates.remove(position);
            templates.add(position, template);
            if(checked) {
                int oldSelect = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(oldSelect);
            }
            notifyItemChanged(position);
        }
    }

    public void removeTemplate(int position) {
        // Keeps the selection valid. Removing the selected row falls back to row 0, and removing a
        // row above it shifts it up one; for example, with 3 selected, removing 1 leaves 2
        // selected.
        if(position < templates.size()) {
            templates.remove(position);
            notifyItemRemoved(position);
            if(selectedPosition == position) {
                selectedPosition = 0;
                notifyItemChanged(selectedPosition);
            } else if(position < selectedPosition){
                selectedPosition --;
                notifyItemChanged(selectedPosition);
            }
        }
    }

	public boolean hasLocalTemplate() {
		// Looks only at the first item's isLocal flag; an empty list gives false.
		return templates.size() > 0 ? templates.get(0).isLocal : false;
	}

	public class TemplateViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private FrameLayout innerContainer;
        private WdImageView coverView;
        private WdImageView headView;
        private ImageView selectedView;
        private TextView nameView;
        public TemplateViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.template_item_container);
            innerContainer = (FrameLayout) itemView.findViewById(R.id.item_inner_container);
            coverView = (WdImageView) itemView.findViewById(R.id.template_item_cover);
            headView = (WdImageView) itemView.findViewById(R.id.template_item_head);
            selectedView = (ImageView) itemView.findViewById(R.id.article_template_selected);
            nameView = (TextView) itemView.findViewById(R.id.template_item_name);
        }
    }
    /**
     * Both callbacks receive the row's adapter position at the moment of the gesture.
     */
    public interface TemplateClickListener {
        public void onItemClick(int position);
        public void onItemLongClick(int position);
    }
}
