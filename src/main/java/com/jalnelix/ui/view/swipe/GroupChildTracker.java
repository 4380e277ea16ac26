/*
 * Reports the on-screen layout of a ViewGroup's children to an ItemsProvider before every draw
 * while the group is attached to a window. track adds an attach listener to the group; attaching
 * registers a pre-draw listener and detaching removes it, and ItemsListener providers are told of
 * each change. On each pre-draw, ChildItem.obtainItems builds one item per child with its index,
 * adapter position and bounds, and hands the list to the provider. The list the provider returns
 * is recycled into static pools shared by all trackers, so providers must not keep the list or its
 * items after collectItems returns.
 */
package com.jalnelix.ui.view.swipe;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.jalnelix.ui.util.geometry.ViewBounds;

import java.util.ArrayList;

public class GroupChildTracker implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {

    public interface ItemsProvider {
        ArrayList<ChildItem> collectItems(ArrayList<ChildItem> container);
    }

    public interface ItemsListener extends ItemsProvider {
        void onTrackingChanged(boolean started);
    }

    /**
     * Shared by all trackers and reset to true on each pass, so drawing always proceeds.
     */
    private static boolean preDrawResult = true;

    public static void track(ViewGroup group, ItemsProvider provider) {
        if (group != null && provider != null) {
            // track always passes false, so child bounds are relative to the group.
            group.addOnAttachStateChangeListener(new GroupChildTracker(false, group, provider));
        }
    }

    private boolean absolute;
    private ViewGroup group;
    private ItemsProvider provider;

    private boolean attachedToWindow = false;

    private GroupChildTracker(boolean absolute, ViewGroup group, ItemsProvider provider) {
        this.absolute = absolute;
        this.group = group;
        this.provider = provider;
        // An already attached group gets no attach callback from the new listener, so tracking
        // starts here directly.
        if (ViewCompat.isAttachedToWindow(this.group)) {
            onViewAttachedToWindow(null);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // The flag keeps the pre-draw listener from being registered twice.
        if (!attachedToWindow) {
            attachedToWindow = true;
            group.getViewTreeObserver().addOnPreDrawListener(this);
            if (provider instanceof ItemsListener) {
                ((ItemsListener) provider).onTrackingChanged(attachedToWindow);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (attachedToWindow) {
            attachedToWindow = false;
            group.getViewTreeObserver().removeOnPreDrawListener(this);
            if (provider instanceof ItemsListener) {
                ((ItemsListener) provider).onTrackingChanged(attachedToWindow);
            }
        }
    }

    @Override
    public boolean onPreDraw() {
        preDrawResult = true;
        ArrayList<ChildItem> items = ChildItem.obtainItems(absolute, group);
        items = provider.collectItems(items);
        // The list returned by the provider is the one recycled; a null return puts nothing back
        // into the pools.
        ChildItem.recycleItems(items);
        return preDrawResult;
    }

    public static class ChildItem implements Comparable{

        /**
         * Static pools of emptied lists and spare items, reused across the pre-draw passes of
         * every tracker; pre-draw callbacks run on the UI thread.
         */
        private static ArrayList<ArrayList<ChildItem>> listPool = new ArrayList<>();
        private static ArrayList<ChildItem> itemPool = new ArrayList<>();

        protected static ArrayList<ChildItem> obtainItems(boolean absolute, ViewGroup group) {
            ArrayList<ChildItem> items = null;
            // Absolute mode keeps each child's screen rectangle unchanged.
            if (absolute) {
                if (listPool.size() > 0) {
                    items = listPool.remove(listPool.size() - 1);
                } else {
                    items = new ArrayList<>();
                }
                for (int i = 0; i < group.getChildCount(); i++) {
                    ChildItem item = null;
                    if (itemPool.size() > 0) {
                        item = itemPool.remove(itemPool.size() - 1);
                    } else {
                        item = new ChildItem();
                    }
                    item.index = i;
                    // Every field of a pooled item is overwritten, so no value from an earlier
                    // pass remains.
                    item.adapterPosition = adapterPositionOf(group, i);
                    ViewBounds.computeScreenRect(group.getChildAt(i), item.bounds);
                    items.add(item);
                }
            } else {
                // child bounds relative to the group
                Rect rect = tempRect;
                // Example: with the group at screen (100, 200) and a child at (110, 260, 310,
                // 360), the child's bounds become (10, 60, 210, 160).
                ViewBounds.computeScreenRect(group, rect);
                if (listPool.size() > 0) {
                    items = listPool.remove(listPool.size() - 1);
                } else {
                    items = new ArrayList<>();
                }
                for (int i = 0; i < group.getChildCount(); i++) {
                    ChildItem item = null;
                    if (itemPool.size() > 0) {
                        item = itemPool.remove(itemPool.size() - 1);
                    } else {
                        item = new ChildItem();
                    }
                    item.index = i;
                    item.adapterPosition = adapterPositionOf(group, i);
                    ViewBounds.computeScreenRect(group.getChildAt(i), item.bounds);
                    item.bounds.set(item.bounds.left - rect.left,
                            item.bounds.top - rect.top,
                            item.bounds.right - rect.left,
                            item.bounds.bottom - rect.top);
                    items.add(item);
                }
            }
            return items;
        }

        protected static void recycleItems(ArrayList<ChildItem> items) {
            if (items != null) {
                // Items return to the item pool and the emptied list returns to the list pool.
                itemPool.addAll(items);
                items.clear();
                listPool.add(items);
            }
        }

        private static int adapterPositionOf(ViewGroup container, int index) {
            // AdapterView and RecyclerView report -1 for a child they cannot map; any other group
            // uses the child index as the position.
            if (container instanceof AdapterView) {
                index = ((AdapterView) container).getPositionForView(container.getChildAt(index));
            } else if (container instanceof RecyclerView) {
                index = ((RecyclerView) container).getChildAdapterPosition(container.getChildAt(index));
            }
            return index;
        }

        /**
         * Scratch rectangle for the group's bounds, shared by every call.
         */
        private static Rect tempRect = new Rect();

        public int index = -1;

        public int adapterPosition = -1;

        public Rect bounds = new Rect();

        /**
         * Two items are equal when their index, adapter position and bounds all match.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ChildItem)) {
                return false;
            }
            if (this.index != ((ChildItem) o).index) {
                return false;
            }
            if (this.adapterPosition != ((ChildItem) o).adapterPosition) {
                return false;
            }
            if (this.bounds != null && ((ChildItem) o).bounds != null) {
                if (!this.bounds.equals(((ChildItem) o).bounds)) {
                    return false;
                }
            } else if (this.bounds != null || ((ChildItem) o).bounds != null) {
                return false;
            }
            return true;
        }

        @Override
        public int compareTo(Object o) {
            return compareByPosition((ChildItem)o);
        }

        /**
         * Orders by adapter position, then by child index when positions tie; for example,
         * positions 3 and 5 give -2.
         */
        public int compareByPosition(ChildItem item) {
            if (this.adapterPosition != item.adapterPosition) {
                return this.adapterPosition - item.adapterPosition;
            } else {
                return this.index - item.index;
            }
        }
    }

}
