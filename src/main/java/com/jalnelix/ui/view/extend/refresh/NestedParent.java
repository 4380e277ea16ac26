/*
 * Lays out children as a RelativeLayout while acting as their nested-scrolling parent. Each touch
 * event goes through the TouchDispatcher before and after normal dispatch, and a direct child's
 * nested pre-scroll is handed to that dispatcher, which may report the whole scroll as consumed.
 * Subclasses supply isAtRest and the TouchCallback methods, which the dispatcher calls to decide
 * whether the drag belongs to the parent. A child's fling is pre-empted while the layout is away
 * from rest.
 */
package com.jalnelix.ui.view.extend.refresh;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 支持NestedScroll的布局容器，会拦截掉嵌套滚动事件，但其他非嵌套滚动事件仍会正常处理。<br>
 * 实现{@link #isAtRest()}判断当前是否处理静止状态， 是不是正在用触摸移动的状态，嵌套的父容器继承这个类后可增强处理。
 */
public abstract class NestedParent extends RelativeLayout implements NestedScrollingParent,
		NestedTouchUtils.TouchDispatcher.TouchCallback {

	/**
	 * Records the axes of an accepted nested scroll so getNestedScrollAxes can report them.
	 */
	private NestedScrollingParentHelper nestedScrollHelper;

	private NestedTouchUtils.TouchDispatcher touchDispatcher;

	// region 构造函数

	public NestedParent(Context context) {
		super(context);
		initView();
	}

	public NestedParent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NestedParent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	// endregion 构造函数

	// region initView

	private void initView() {
		// Being clickable makes the layout report the down event as handled, so it keeps receiving
		// the gesture even when no child takes it.
		setClickable(true);

		nestedScrollHelper = new NestedScrollingParentHelper(this);
		touchDispatcher = new NestedTouchUtils.TouchDispatcher(this);
	}

	// endregion initView

	// region touchDispatcher

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Runs before children see the event: it clears the previous event's deltas and
		// nested-scroll flag, so a child's onNestedPreScroll during super dispatch works with this
		// event's drag.
		touchDispatcher.onPreDispatch(event);

		boolean ret = super.dispatchTouchEvent(event);

		// Runs after children, when it is known whether any nested pre-scroll arrived during this
		// event.
		touchDispatcher.onPostDispatch(event);

		return ret;
	}

	// endregion touchDispatcher

	// region NestedScrollingParent

	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		// 只在子节点即为target时才支持嵌套
        return child == target;
	}

	@Override
	public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
		nestedScrollHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
	}

	@Override
	public void onStopNestedScroll(View target) {
		nestedScrollHelper.onStopNestedScroll(target);
	}

	/**
	 * Scroll the child leaves unconsumed is ignored.
	 */
	@Override
	public void onNestedScroll(
			View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		touchDispatcher.onNestedPreScroll(target, dx, dy, consumed);
	}

	@Override
	public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
		return false;
	}

	@Override
	public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
		return !isAtRest(); // 当不在静止状态时拦截Fling
	}

	@Override
	public int getNestedScrollAxes() {
		return nestedScrollHelper.getNestedScrollAxes();
	}

	// endregion NestedScrollingParent

	// region properties

	/**
	 * @return 当前是否正在进行触摸分发
	 */
	public boolean isTouchDispatching() {
		return touchDispatcher.isActive();
	}

	/**
	 * @return true if the layout is in the rest position.
	 */
	public abstract boolean isAtRest();

	// endregion properties

}
