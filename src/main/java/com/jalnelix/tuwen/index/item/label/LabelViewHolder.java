/*
 * Shows a text header row: the inflated layout's root serves as the label TextView, and bindData
 * copies the item's text into it. The nested factory creates these holders for the adapter's key
 * 4, and create hands back what createHolder builds.
 */
package com.jalnelix.tuwen.index.item.label;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

public class LabelViewHolder extends BindableViewHolder<LabelItem> {

    private TextView labelView;

    public LabelViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_main_article_label, parent, false));

        // The cast requires the layout's root view to be a TextView.
        labelView = (TextView) itemView;
    }

    @Override
    public void bindData(LabelItem itemEntry) {
        labelView.setText(itemEntry.getText());
    }


    public static class LabelViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {

        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            return createHolder(parent);
        }

        protected LabelViewHolder createHolder(@NonNull ViewGroup parent) {
            return new LabelViewHolder(parent);
        }
    }
}
