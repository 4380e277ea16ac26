/*
 * RecyclerView adapter for the article editor, laid out as header rows, then content item slots,
 * then footer rows. The middle section always has at least one slot: when there are no items, a
 * NoEditItem placeholder fills it. The single header is a HeadItem that holds the title and font
 * name, and the single footer is a MenuItem built from the activity. Swap and remove do not change
 * items themselves; they post EventBus events for other code to apply. Plugins add view-holder
 * factories keyed by view type.
 */
package com.jalnelix.tuwen.article.edit;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.jalnelix.tuwen.article.edit.helper.head.HeadItem;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.item.MenuItem;
import com.jalnelix.tuwen.article.edit.item.NoEditItem;
import com.jalnelix.tuwen.article.edit.model.event.RequestRemoveBaseItemEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestSwapBaseItemEvent;
import com.jalnelix.tuwen.article.edit.plugin.IArticleItemPlugin;
import com.jalnelix.tuwen.article.edit.widget.BaseTalkViewHolder;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class ArticleAdapter extends MultiTypeAdapter {
    /**
     * Copy-on-write list; getItems hands out this live list, and other code fills it.
     */
    private List<BaseItem> items = new CopyOnWriteArrayList<>();
    private List<ItemType> headers = new ArrayList<>();
    private List<ItemType> footers = new ArrayList<>();
    private List<IArticleItemPlugin> plugins = new ArrayList<>();

    private HeadItem headItem;
    /**
     * Placeholder row returned by getItemType when the item list is empty.
     */
    private NoEditItem defaultItem = new NoEditItem();
    private MenuItem menuItem;

    /**
     * Registers a factory for each built-in row type before the head and menu rows are placed in
     * headers and footers.
     */
    public ArticleAdapter(EditActivity activity) {
        super();

        putDelegate(defaultItem.getViewType(), new NoEditItem.NoEditViewHolder.NoEditViewHolderFactory());

        headItem = new HeadItem();
        putDelegate(headItem.getViewType(), new HeadItem.HeadItemFactory());
        headers.add(headItem);

        menuItem = new MenuItem(activity);
        putDelegate(menuItem.getViewType(), new MenuItem.MenuViewHolder.MenuViewHolderFactory());
        footers.add(menuItem);
    }

    public void setPlugins(List<IArticleItemPlugin> plugins) {
        // Unregisters every view type of the previous plugins before registering the new set, so
        // types that were dropped are no longer delegated.
        for (IArticleItemPlugin plugin : this.plugins) {
            final SparseArray<ViewHolderFactory> array = plugin.getHolders();
            if (null == array) {
                continue;
            }

            final int size = plugin.getHolders().size();
            for (int i = size - 1; i >= 0; --i) {
                removeDelegate(array.keyAt(i));
            }
        }
        this.plugins.clear();
        this.plugins.addAll(plugins);

        for (IArticleItemPlugin plugin : plugins) {
            final SparseArray<ViewHolderFactory> array = plugin.getHolders();
            if (null == array) {
                continue;
            }
            final int size = plugin.getHolders().size();
            for (int i = size - 1; i >= 0; --i) {
                putDelegate(array.keyAt(i), array.valueAt(i));
            }
        }
    }

    public void updatePlugins(List<IArticleItemPlugin> plugins) {
        // Changes only the menu row's plugin list; view-holder registrations stay as setPlugins
        // left them.
        menuItem.setPlugins(plugins);
        refreshMenuItem();
    }

    public void refreshMenuItem() {
        // Footers start at getItemCount() - footers.size(); with 1 header, 0 items and 1 footer
        // that is 3 - 1 + 0 = 2.
        notifyItemChanged(getItemCount() - footers.size() + footers.indexOf(menuItem));
    }

    public String getHeadTitle() {
        return headItem.getTitle();
    }

    public String getHeadSubtitle() {
        return headItem.getFontName();
    }

    public void setHeadTitle(String title) {
        headItem.setTitle(title);
        // The head row's position is its index in headers, since headers come first.
        notifyItemChanged(headers.indexOf(headItem));
    }

    public void setHeadSubtitle(String subtitle) {
        headItem.setFontName(subtitle);
        notifyItemChanged(headers.indexOf(headItem));
    }

    public boolean isItemPosition(int position) {
        // With 1 header and 3 items, positions 1 to 3 are items; the placeholder slot shown for an
        // empty list is never an item position.
        return position >= headers.size() && position < headers.size() + items.size();
    }

    public int toAdapterPosition(int itemPosition) {
        return headers.size() + itemPosition;
    }

    /**
     * Inverse of toAdapterPosition; the result is negative for header positions.
     */
    public int toItemIndex(int adapterPosition) {
        return adapterPosition - headers.size();
    }

    public List<BaseItem> getItems() {
        return items;
    }

    @Override
    public void bindHolder(BindableViewHolder holder, int index) {
        super.bindHolder(holder, index);
        // After the base binding, BaseTalkViewHolder rows are told the adapter and the index they
        // were bound at.
        if (holder instanceof BaseTalkViewHolder) {
            ((BaseTalkViewHolder) holder).onAdapterChanged(this, index);
        }
    }

    @Override
    @NonNull
    public ItemType getItemType(int position) {
        // With 1 header, 0 items and 1 footer: position 0 gives the head, 1 becomes 0, which is
        // below max(1, 0) = 1 but not below 0 items, so the placeholder, and 2 becomes 1, then 1 -
        // 1 = 0, which is the menu footer.
        final ItemType itemType;
        if (position < headers.size()) {
            itemType = headers.get(position);
        } else {
            position = position - headers.size();
            if (position < Math.max(1, items.size())) {
                if (position < items.size()) {
                    itemType = items.get(position);
                } else {
                    itemType = defaultItem;
                }
            } else {
                position = position - Math.max(1, items.size());
                itemType = footers.get(position);
            }
        }
        return itemType;
    }

    @Override
    public int getItemCount() {
        // Math.max keeps one middle row for the placeholder when there are no items.
        return headers.size() + footers.size() + Math.max(1, items.size());
    }

    public void swapItems(int fromPosition, int toPosition) {
        if (isItemPosition(fromPosition) && isItemPosition(toPosition)) {
            // The event carries adapter positions, not item indices.
            EventBus.getDefault().post(new RequestSwapBaseItemEvent(fromPosition, toPosition));
        }
    }

    public void removeItem(int position) {
        if (isItemPosition(position)) {
            // The position is mapped to an item index, and the event carries the item object
            // itself.
            final BaseItem item = items.get(toItemIndex(position));
            EventBus.getDefault().post(new RequestRemoveBaseItemEvent(item));
        }
    }

}
