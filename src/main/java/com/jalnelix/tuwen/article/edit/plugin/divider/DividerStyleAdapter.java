/*
 * Fills the dialog's style grid from the shared list of DividerInfoDO entries. Each cell shows the
 * entry's selected or unselected image. A tap posts a KeyValuePair of the entry's type and full
 * image on EventBus; the dialog answers by closing and the editor plugin by applying the style.
 * The adapter keeps the list reference it was given, so changes made to that list appear after
 * notifyDataSetChanged.
 */
package com.jalnelix.tuwen.article.edit.plugin.divider;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DividerStyleAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The same list object as DividerChooseDialog.dividerInfos.
     */
    private List<DividerInfoDO> dividerInfos;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((DividerStyleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public DividerStyleAdapter(Context context, List<DividerInfoDO> dividerInfos) {
        this.context = context;
        this.dividerInfos = dividerInfos;
    }

    public DividerStyleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_divider_item, parent, false);
        return new DividerStyleViewHolder(view);
    }

    public void bindItemViewHolder(DividerStyleViewHolder holder, int position) {

        DividerInfoDO dido = dividerInfos.get(position);
        //设置选中或未选中时的分割线图片
        holder.lineImage.setImageUrl(dido.selected ? dido.dividerImgSel : dido.dividerImgUnSel);
        //设置点击事件，将选中的item传递
        holder.layoutParent.setOnClickListener(v -> {
            // The lambda captures the entry bound at this position; the event carries dividerImg,
            // not the preview images.
            EventBus.getDefault().post(new KeyValuePair(dido.dividerType, dido.dividerImg));
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dividerInfos != null ? dividerInfos.size() : 0;
    }

    public static class DividerStyleViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout layoutParent;
        private WdImageView lineImage;

        public DividerStyleViewHolder(View itemView) {
            super(itemView);
            layoutParent = (ConstraintLayout) itemView.findViewById(R.id.layout_parent);
            lineImage = (WdImageView) itemView.findViewById(R.id.divider_line_img);
        }
    }
}
