/*
 * Holds two touch helpers for nested dragging. GestureInterceptor sits in a child view and, on
 * each relevant event, probes the parent with a tiny nested pre-scroll; while the parent consumes
 * it, events are withheld, and at each hand-over the child gets a synthetic cancel or down so its
 * gesture ends or restarts. TouchDispatcher is driven by NestedParent: onPreDispatch feeds the
 * drag detector, whose callback writes lastDx/lastDy, then children may call onNestedPreScroll,
 * then onPostDispatch runs; isNestedDragging carries across events and is reset on each down.
 */
package com.jalnelix.ui.view.extend.refresh;

import android.support.v4.view.NestedScrollingParent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.jalnelix.ui.view.swipe.DragGestureDetector;

public class NestedTouchUtils {

	/**
	 * 根据父容器是否在处理嵌套拖动，转换并分发Touch事件
	 **/
	public static abstract class GestureInterceptor {

		// region member vars

		private float downX = .0f;
		private float downY = .0f;
		/**
		 * Set on down and cleared by any action other than down, move, up or cancel; up and cancel
		 * leave it unchanged.
		 */
		private boolean isTouching = false;
		private boolean isAwaitingDirection = false, isVerticalDrag = false,
				isParentIntercepting = false, dragEnabled = false;
		private int[] parentOffset = new int[2];
		private float touchSlop = .0f;
		private View target;

		// endregion member vars

		// region 构造函数

		public GestureInterceptor(View view, boolean dragEnabled) {
			target = view;
			// Slop is four density-independent pixels, e.g. 8 px at density 2.
			touchSlop =
					4 * view.getContext().getResources().getDisplayMetrics().density;
			this.dragEnabled = dragEnabled;
		}

		// endregion 构造函数

		// region methods

		public boolean handleTouchEvent(MotionEvent event) {
			// needCallback：分发后需要回收新建的事件
			boolean needCallback = false, handle = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				// With dragging enabled the direction is decided on the first move past the slop;
				// otherwise every event counts as vertical, so the parent is probed on each one.
				isAwaitingDirection = dragEnabled;
				isVerticalDrag = !dragEnabled;
				isParentIntercepting = false;
				isTouching = true;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				if (isAwaitingDirection) {
					float deltaX = Math.abs(event.getRawX() - downX), deltaY =
							Math.abs(event.getRawY() - downY);
					if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
						// Vertical wins only if the vertical travel is larger, e.g. 3 px across
						// and 10 px down at slop 8; a mostly horizontal drag keeps the earlier
						// value.
						isVerticalDrag = deltaY > deltaX ? true : isVerticalDrag;
						isAwaitingDirection = false;
					}
				}
				break;
			default:
				isAwaitingDirection = false;
				isTouching = false;
			}

			// 只在竖直拖动或按下时询问父容器是否拦截
			if (isVerticalDrag || event.getAction() == MotionEvent.ACTION_DOWN) {

				boolean isChildIntercepting = false;
				ViewParent parent = target.getParent();
				if (parent instanceof NestedScrollingParent) {
					parentOffset[0] = parentOffset[1] = 0;
					((NestedScrollingParent) parent).onNestedPreScroll(target, 1, 1, parentOffset);
					// The probe asks for 1 px on each axis; any nonzero consumption means the
					// parent has taken the drag.
					isChildIntercepting = (parentOffset[0] != 0 || parentOffset[1] != 0);
				}

				if (isChildIntercepting) {
					// Once the parent has taken over, later moves keep probing even for a
					// horizontal drag.
					isVerticalDrag = true;
				}

				if (isParentIntercepting && !isTouching) {
					// 父容器拦截中且触摸已结束，不传递事件
					handle = false;
				} else if (isParentIntercepting != isChildIntercepting) { // 父容器状态改变了
					if (isParentIntercepting = isChildIntercepting) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							handle = false;
						} else {
							// 则继续派发CancelEvent从而终结手势
							event = MotionEvent.obtain(event);
							event.setAction(MotionEvent.ACTION_CANCEL);
							needCallback = true;
						}
					} else {
						if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL) {
							handle = false;
						} else {
							event = MotionEvent.obtain(event);
							// The parent let go mid-gesture, so the child receives a fresh down to
							// begin a new gesture from this point.
							event.setAction(MotionEvent.ACTION_DOWN);
							needCallback = true;
						}
					}
				} else if (isParentIntercepting) {
					// 父容器仍在拦截，则不传递事件
					handle = false;
				}
			}
			if (handle) {
				onDispatchTouch(event);
				if (needCallback) {
					event.recycle();
				}
			}
			// Returns true whether or not the event was forwarded.
			return true;
		}

		// endregion methods

		protected abstract boolean onDispatchTouch(MotionEvent event);

	}

	protected static class TouchDispatcher {
		// region member vars

		private DragGestureDetector mGestureDetector;

		private TouchCallback mCallback;
		/** 是否将拖动增量规范化为-1/0/1 **/
		public static boolean sNormalizeDirection = false;

		// endregion member vars

		// region 构造函数

		public TouchDispatcher(TouchCallback callback) {
			mCallback = callback;
			mGestureDetector = new DragGestureDetector(new NestedTouchCallback(this));
		}

		// endregion 构造函数

		// region properties

		/**
		 * @return 当前是否正在进行触摸分发
		 */
		public boolean isActive() {
			return mGestureDetector.isActive();
		}

		// endregion properties

		// region methods

		private int mAction = 0;
		float lastDx = .0f;
		float lastDy = .0f;
		private boolean hasNestedScroll = false;

		public void onPreDispatch(MotionEvent ev) {
			// Deltas stay zero unless the detector reports a move through NestedTouchCallback
			// during this event.
			mAction = ev.getAction();
			lastDx = .0f;
			lastDy = .0f;
			hasNestedScroll = false;
			switch (mAction) {
			case MotionEvent.ACTION_DOWN:
				isNestedDragging = false;
				mCallback.onTouchDown();
				break;
			default:
				break;
			}

			mGestureDetector.onTouchEvent(ev);
			mGestureDetector.onInterceptTouchEvent(ev);
		}

		public void onPostDispatch(MotionEvent ev) {
			// 有些子scroll不会响应嵌套
			if (!hasNestedScroll && isNestedDragging) {
				mCallback.onDragCheck(-lastDx, -lastDy);
			}

			switch (mAction) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mCallback.onTouchUp();
				break;
			default:
				break;
			}
		}

		public void onNestedPreScroll(final View target, final int dx, final int dy,
				final int[] consumed) {
			hasNestedScroll = true;

			// The callback's answer on each pre-scroll turns nested dragging on or off; when it
			// turns off, onDragDelta receives the same deltas.
			if (isNestedDragging != mCallback.onDragCheck(-lastDx, -lastDy)) {
				isNestedDragging = !isNestedDragging;
				if (!isNestedDragging) {
					mCallback.onDragDelta(-lastDx, -lastDy);
				}
			}

			if (isNestedDragging) {
				// While dragging, the child's whole scroll is reported consumed, so it does not
				// scroll itself.
				consumed[0] += dx;
				consumed[1] += dy;
			}
		}

		// endregion methods

		// 是否正在处理嵌套拖动
		boolean isNestedDragging = false;

		// region class TouchCallback

		public interface TouchCallback {

			public void onTouchDown();

			/**
			 * Returns true when the parent takes the drag for these deltas.
			 */
			public boolean onDragCheck(float dx, float dy);

			public void onTouchUp();

			public void onDragDelta(float dx, float dy);

		}

		// endregion class TouchCallback

	}
}
