/*
 * Shows the fixed system-font row. The layout is inflated once in the constructor, and
 * SystemFontBean carries no data, so binding has nothing to change. The nested factory creates
 * these holders in the same way FontViewHolderFactory does.
 */
package com.jalnelix.tuwen.font.view;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.font.model.data.SystemFontBean;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

public class SystemFontViewHolder extends BindableViewHolder<SystemFontBean> {

    public SystemFontViewHolder(ViewGroup viewGroup) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rec_item_default_system_font, viewGroup, false));
    }

    /**
     * Left empty because the row has no per-item fields.
     */
    @Override
    public void bind(SystemFontBean item) {

    }

    /**
     * create delegates to the protected createViewHolder, which returns the concrete
     * SystemFontViewHolder type.
     */
    public static class SystemFontViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {

        @Override
        protected BindableViewHolder create(@NonNull ViewGroup viewGroup) {
            return createViewHolder(viewGroup);
        }

        protected SystemFontViewHolder createViewHolder(@NonNull ViewGroup viewGroup) {
            return new SystemFontViewHolder(viewGroup);
        }
    }
}
