/*
 * Keeps chat bubbles alternating between talk directions 1 and 2 down the item list, skipping
 * DividerItem entries. It listens on the default EventBus for insert, remove, swap and drag-stop
 * events, rewrites the affected BaseItem directions in place, and asks the activity's adapter to
 * redraw them. Every handler does nothing while enabled is false. List indexes use positions
 * converted by toAdapterPosition, while adapter notifications use the raw event positions.
 */
package com.jalnelix.tuwen.article.edit.helper;

import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.item.TalkDirection;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemInsertEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemRemoveEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemSwapEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnStopDragViewHolderEvent;
import com.jalnelix.tuwen.article.edit.plugin.divider.DividerItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TalkDirectionHelper extends BaseEditLifeCycleHelper {
    private EditActivity activity;
    private boolean enabled = false;

    public TalkDirectionHelper(EditActivity activity) {
        this.activity = activity;
        // Registers at construction; onCreate registers again only when it is not already
        // registered.
        EventBus.getDefault().register(this);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onBaseItemInsertEvent(OnBaseItemInsertEvent event) {
        if (!enabled) {
            return;
        }
        if (event.insertBaseItemList == null || event.insertBaseItemList.size() == 0) {
            return;
        }
        // Directions continue from the nearest bubble above the insertion point; when there is
        // none, 0 flips to 1.
        int position = activity.toAdapterPosition(event.adapterPosition);
        int previousDirection = findPreviousDirection(position);
        List<BaseItem> allItems = activity.getBaseItems();
        List<BaseItem> items = event.insertBaseItemList;
        int count = 0;
        for (BaseItem item : items) {
            if (isNotDivider(item)) {
                previousDirection = flipTalkDirection(previousDirection);
                item.setTalkDirection(previousDirection);
                count++;
            }
        }
        // An even count ends on the direction the following bubble already expects: after a 1,
        // inserting two bubbles gives 2 and 1, and the next existing 2 still fits. An odd count
        // breaks this, so every later bubble is re-alternated as well.
        if ((count & 1) == 0) { // 如果新插入了偶数个气泡
            activity.getAdapter().notifyItemRangeChanged(event.adapterPosition, items.size());
        } else { // 如果新插入了奇数个气泡
            // The loop starts after the inserted block, so allItems must already hold the inserted
            // items at position.
            for (int i = position + items.size(), size = allItems.size(); i < size; i++) {
                BaseItem baseItem = allItems.get(i);
                if (isNotDivider(baseItem)) {
                    previousDirection = flipTalkDirection(previousDirection);
                    baseItem.setTalkDirection(previousDirection);
                }
            }
            activity.getAdapter().notifyItemRangeChanged(event.adapterPosition, allItems.size() - position);
        }
    }

    @Subscribe
    public void onBaseItemRemoveEvent(OnBaseItemRemoveEvent event) {
        if (!enabled) {
            return;
        }
        // Removing a divider shifts no bubble's alternation, so nothing changes.
        if (!isNotDivider(event.baseItem)) {// 如果移除的是分割线
            return;
        }
        int position = activity.toAdapterPosition(event.adapterPosition);
        List<BaseItem> baseItems = activity.getBaseItems();
        int count = baseItems.size() - position;
        if (count == 0) { // 如果移除的是最后一个气泡
            return;
        }
        // Every bubble after the removed one moves up one place, so each is flipped: in 1,2,1,2
        // with the second removed, 1,1,2 becomes 1,2,1.
        for (int i = position, size = baseItems.size(); i < size; i++) {
            BaseItem baseItem = baseItems.get(i);
            if (isNotDivider(baseItem)) {
                @TalkDirection int direction = flipTalkDirection(baseItem.getTalkDirection());
                baseItem.setTalkDirection(direction);
            }
        }
        activity.getAdapter().notifyItemRangeChanged(event.adapterPosition, count);
    }

    @Subscribe
    public void onBaseItemSwapEvent(OnBaseItemSwapEvent event) {
        if (!enabled) {
            return;
        }
        boolean needUpdate = false;
        int oldPosition = activity.toAdapterPosition(event.oldPosition);
        int newPosition = activity.toAdapterPosition(event.newPosition);
        // In both branches the item at the smaller position is set first, because the other item's
        // lookup reads the slot just above its own.
        if (event.oldPosition < event.newPosition) { // 如果向下拖拽
            if (isNotDivider(event.newItem)) {
                int direction = flipTalkDirection(findPreviousDirection(oldPosition));
                if (event.newItem.getTalkDirection() != direction) {
                    needUpdate = true;
                    event.newItem.setTalkDirection(direction);
                }
            }
            if (isNotDivider(event.oldItem)) {
                int direction = flipTalkDirection(findPreviousDirection(newPosition));
                event.oldItem.setTalkDirection(direction);
            }
        } else { // 如果向上拖拽
            if (isNotDivider(event.oldItem)) {
                int direction = flipTalkDirection(findPreviousDirection(newPosition));
                event.oldItem.setTalkDirection(direction);
            }
            if (isNotDivider(event.newItem)) {
                int direction = flipTalkDirection(findPreviousDirection(oldPosition));
                if (event.newItem.getTalkDirection() != direction) {
                    needUpdate = true;
                    event.newItem.setTalkDirection(direction);
                }
            }
        }
        // Only a changed newItem triggers a redraw here, at the raw event.oldPosition; oldItem's
        // new direction is not redrawn by this handler.
        if (needUpdate) {
            activity.getAdapter().notifyItemChanged(event.oldPosition);
        }
    }

    @Subscribe
    public void onStopDragViewHolderEvent(OnStopDragViewHolderEvent event) {
        // When a drag ends and the holder's data is a BaseItem, that item is posted as an
        // OnBaseItemChangeEvent.
        if (enabled && event.viewHolder != null && event.viewHolder.getData() instanceof BaseItem) {
            BaseItem baseItem = (BaseItem) event.viewHolder.getData();
            EventBus.getDefault().post(new OnBaseItemChangeEvent(baseItem));
        }
    }

    private boolean isNotDivider(BaseItem baseItem) {
        return !(baseItem instanceof DividerItem);
    }

    @TalkDirection
    private int findPreviousDirection(int position) {
        List<BaseItem> baseItems = activity.getBaseItems();
        // Walks backward from position - 1 past dividers; a position of 0 or beyond the list size
        // returns 0 at once. For example, with a bubble of direction 2 followed by a divider,
        // position 2 skips index 1 and returns 2.
        while (position > 0 && position <= baseItems.size()) {
            BaseItem previousItem = baseItems.get(position - 1);
            if (isNotDivider(previousItem)) {
                return previousItem.getTalkDirection();
            }
            position--;
        }
        // no preceding bubble found
        return 0;
    }

    @TalkDirection
    private int flipTalkDirection(@TalkDirection int direction) {
        // 1 turns into 2; any other value turns into 1
        switch (direction) {
            case 1:
                return 2;
            default:
                return 1;
        }
    }

}
