/*
 * Placeholder list entry with its own view type that shows the static layout_no_edit_data layout.
 * Nothing is bound, because the layout shows no item data; the factory inflates a new holder into
 * the given parent.
 */
package com.jalnelix.tuwen.article.edit.item;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

public class NoEditItem implements MultiTypeAdapter.ItemType {
    private static int viewType = ViewTypeGenerator.nextViewType();

    @Override
    public int getViewType() {
        return viewType;
    }

    public static class NoEditViewHolder extends BindableViewHolder<NoEditItem> {

        public NoEditViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_no_edit_data, parent, false));
        }

        @Override
        public void bindData(NoEditItem data) {

        }

        public static class NoEditViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {
            @Override
            protected BindableViewHolder create(@NonNull ViewGroup parent) {
                // Delegates to createNoEditViewHolder, which a subclass can override to swap the
                // holder.
                return createNoEditViewHolder(parent);
            }

            protected NoEditViewHolder
            createNoEditViewHolder(@NonNull ViewGroup parent) {
                return new NoEditViewHolder(parent);
            }
        }
    }
}
