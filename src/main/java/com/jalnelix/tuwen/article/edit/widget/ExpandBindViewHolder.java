/*
 * Base view holder for expandable article items. On bind it pushes the item's expanded flag to its
 * ExpandLayoutHost. toggleExpand records analytics, claims expand focus through
 * RequestFocusExpandLayoutEvent, sets the touch origin and then expands or collapses, either
 * through the layout or through a given ExpandHost. ExpandStateListener releases that focus at end
 * states and posts a change event for every state. Scrolling refreshes a CrossFadeDrawable
 * background.
 */
package com.jalnelix.tuwen.article.edit.widget;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnelix.tuwen.article.edit.item.ExpandItem;
import com.jalnelix.tuwen.article.edit.model.event.GetFocusExpandLayoutEvent;
import com.jalnelix.tuwen.article.edit.model.event.OnItemExpandStateChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestFocusExpandLayoutEvent;
import com.jalnelix.tuwen.article.edit.view.expand.CrossFadeDrawable;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandHost;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandLayoutHost;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandListener;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandState;
import com.jalnelix.tuwen.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * [TIPS] 使用EventBus处理item状态变化
 */
public abstract class ExpandBindViewHolder<T extends ExpandItem> extends BaseTalkViewHolder<T> {

    public ExpandBindViewHolder(View collapsedView) {
        super(collapsedView);
        collapsedView.addOnAttachStateChangeListener(new ExpandAttachListener(this));
    }

    @Override
    public void bindData(T data) {
        // Requires data to be set, since syncExpandState reads data.isExpand().
        syncExpandState();
    }

    /**
     * Returns null unless the layout's parent group has a CrossFadeDrawable as its background.
     */
    protected CrossFadeDrawable getCurrentExpandDrawable() {
        ExpandLayoutHost expandLayout = getExpandLayout();
        if (expandLayout != null && expandLayout.getParentGroup() != null) {
            if (expandLayout.getParentGroup().getBackground() instanceof CrossFadeDrawable) {
                return (CrossFadeDrawable) expandLayout.getParentGroup().getBackground();
            }
        }
        return null;
    }

    public abstract ExpandLayoutHost getExpandLayout();

    public void toggleExpand(OperateType operateType, boolean isExpand, PointF touchPosition) {
        toggleExpand(operateType, isExpand, touchPosition, null);
    }

    public void toggleExpand(OperateType operateType, boolean isExpand, PointF touchPosition, ExpandHost expandHost) {
        //埋点
        if (data != null) {
            // Logs the view type, the current height in dp, data's expanded flag before this
            // toggle, and whether the toggle came from a drag.
            EditAnalytics.trackScale(getItemViewType(), DensityUtils.px2dp(itemView.getContext(), itemView.getHeight()), data.isExpand(), operateType == OperateType.SCALE);
        }

        // true claims expand focus for this holder; ExpandStateListener posts false once the
        // animation reaches an end state.
        EventBus.getDefault().post(new RequestFocusExpandLayoutEvent(this, true));

        // Set before the expand or collapse call so the layout already has the origin when that
        // call runs.
        if (touchPosition != null) {
            getExpandLayout().setTouchPosition(touchPosition.x, touchPosition.y);
        }

        if (isExpand) {
            if (expandHost == null) {
                getExpandLayout().expandLayout();
            } else {
                expandHost.expand();
            }
        } else {
            if (expandHost == null) {
                getExpandLayout().collapseLayout();
            } else {
                expandHost.collapse();
            }
        }
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Redraws the clamped background so it follows the item's visible part as the list
        // scrolls.
        CrossFadeDrawable expandDrawable = getCurrentExpandDrawable();
        if (expandDrawable != null) {
            expandDrawable.refresh();
        }
    }

    public boolean isFocusHolder() {
        // Returns true only if a subscriber has set this holder as the focus holder by the time
        // post returns.
        GetFocusExpandLayoutEvent event = new GetFocusExpandLayoutEvent();
        EventBus.getDefault().post(event);
        return event.getFocusViewHolder() == this;
    }

    protected void syncExpandState() {
        getExpandLayout().setExpanded(data.isExpand());
    }

    public class ExpandStateListener implements ExpandListener {
        protected ExpandStateListener() {
        }

        @Override
        public void onStateChanged(View hostView, ExpandState state) {
            switch (state) {
                case CLOSED:
                case EXPAND:
                    EventBus.getDefault().post(new RequestFocusExpandLayoutEvent(ExpandBindViewHolder.this, false));
                    break;
                case EXPANDING:
                case CLOSING:
                    break;
                default:
                    break;
            }
            EventBus.getDefault().post(new OnItemExpandStateChangeEvent(ExpandBindViewHolder.this));
        }

        @Override
        public void onHostChanged(View hostView, ExpandHost state) {
        }
    }

    public enum OperateType {
        /**
         * 所有通过点击操作，都算作点击
         *
         */
        CLICK,
        /**
         * 所有通过拖拽引起的操作，都是拖拽
         */
        SCALE,
    }

}
