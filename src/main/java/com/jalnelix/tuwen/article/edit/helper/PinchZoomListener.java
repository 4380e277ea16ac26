/*
 * Turns a pinch-in into a collapse request. Per-event scale factors are multiplied into
 * currentScale during a gesture. The first time it drops below 0.7, an expanded
 * ExpandBindViewHolder under the focus point is collapsed around an anchor; otherwise a
 * RequestExpandOrCloseAllEvent(false) is posted. The helper's touchActive flag is true from scale
 * begin to scale end.
 */
package com.jalnelix.tuwen.article.edit.helper;

import android.graphics.PointF;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.jalnelix.tuwen.article.edit.model.event.RequestExpandOrCloseAllEvent;
import com.jalnelix.tuwen.article.edit.widget.ExpandBindViewHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听双指缩放操作
 */
class PinchZoomListener implements ScaleGestureDetector.OnScaleGestureListener {
    final EditTouchHelper helper;
    /**
     * 保存一次双指缩放过程中当前的缩放比例
     */
    float currentScale = 1.0f;
    /**
     * Set at most once per gesture, so the collapse fires only once even if the fingers keep
     * pinching.
     */
    boolean scaleTriggered = false;

    PinchZoomListener(EditTouchHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Running product of factors; for example, 0.9, 0.85 and 0.9 give 0.6885, which crosses
        // 0.7 on the third event.
        currentScale *= scaleGestureDetector.getScaleFactor();

        // 如果手指捏在一起，则执行折叠事件
        if (currentScale < 0.7f && !scaleTriggered) {
            scaleTriggered = true;
            View itemView = helper.recyclerView.findChildViewUnder(scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
            // 是否能找到响应的气泡组件
            ExpandBindViewHolder holder = null;
            if (itemView != null && helper.recyclerView.getChildViewHolder(itemView) instanceof ExpandBindViewHolder) {
                holder = ((ExpandBindViewHolder) helper.recyclerView.getChildViewHolder(itemView));
            }
            // 如果用户捏合的地方是气泡组件，则操作受影响的气泡组件
            // 否则操作所有气泡
            if (null != holder && holder.getExpandLayout().isExpanded()) {

                // The focus point relative to the item's top-left corner; after the division
                // below, 0.5, 0.5 means the item's centre.
                PointF anchor = new PointF(scaleGestureDetector.getFocusX() - itemView.getLeft(), scaleGestureDetector.getFocusY() - itemView.getTop());
                // 锚点比例在收缩时保持不变
                anchor.set(anchor.x / itemView.getWidth(), anchor.y / itemView.getHeight());
                holder.toggleExpand(ExpandBindViewHolder.OperateType.SCALE, false, anchor);
            } else {
                EventBus.getDefault().post(new RequestExpandOrCloseAllEvent(false));
            }
        }

        // Returning false after the trigger tells ScaleGestureDetector the event was not handled,
        // so it keeps accumulating from the last handled event instead of resetting.
        return !scaleTriggered;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        currentScale = 1.0f;
        scaleTriggered = false;
        // TouchForwardListener returns this flag from onInterceptTouchEvent, so the RecyclerView's
        // touches go to the pinch while it is true.
        helper.touchActive = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        helper.touchActive = false;
    }
}
