/*
 * Dialog that shows a vertical list of labelled items in a white RecyclerView 300 dp wide. Tapping
 * a row dismisses the dialog and then passes that row's Item to the OnItemSelectedListener, if one
 * is set. The list, adapter, divider and layout manager are all built in code in the constructor,
 * so no layout resource is involved.
 */
package com.jalnelix.tuwen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class ItemListDialog extends Dialog {

    private OnItemSelectedListener listener;

    public ItemListDialog(Context context, List<Item> items) {
        super(context, R.style.MenuDialog);
        RecyclerView list = new RecyclerView(context);
        list.setBackgroundColor(0xffffffff);
        // The width is converted from 300 dp to pixels for the current density, and the height
        // wraps the rows.
        setContentView(list, new ViewGroup.LayoutParams(DensityUtils.dp2px(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
        ItemAdapter adapter = new ItemAdapter(items);
        list.setAdapter(adapter);
        // Draws a 1 px divider in the divider_line colour between rows.
        list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(context.getResources().getColor(R.color.divider_line))
                .size(1)
                .build());
        list.setLayoutManager(new LinearLayoutManager(context));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Inner, non-static class, so it can create ItemViewHolder instances, which are also inner and
     * reach the dialog.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private final List<Item> items;

        private ItemAdapter(List<Item> items) {
            this.items = items;
        }

        @Override
        public ItemListDialog.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ItemListDialog.ItemViewHolder holder, int position) {
            holder.setData(items.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list is shown as empty instead of failing.
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Each row is a bare TextView built in code, with 15 dp padding on all sides, 16 sp bold text,
     * a clickable background and full width.
     */
    private class ItemViewHolder extends BindableViewHolder<ItemListDialog.Item> {

        TextView textView;

        public ItemViewHolder(ViewGroup parent) {
            super(new TextView(parent.getContext()));
            textView = (TextView) itemView;
            int padding = DensityUtils.dp2px(parent.getContext(), 15);
            textView.setBackgroundResource(R.drawable.bg_click_dark);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // dismiss runs before the callback, so the listener is notified while the dialog is
            // already closing. Without a listener a tap only dismisses.
            textView.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(getData());
                }
            });
        }

        @Override
        public void bindData(ItemListDialog.Item item) {
            textView.setText(item.label);
        }
    }

    public interface OnItemSelectedListener {

        void onItemSelected(ItemListDialog.Item item);

    }

    /**
     * Plain value holding an id and the label that bindData shows. Its fields are private, so only
     * the two-argument constructor fills them.
     */
    public static class Item {
        private int id;
        private String label;

        public Item() {
        }

        public Item(int id, String label) {
            this.id = id;
            this.label = label;
        }
    }
}
