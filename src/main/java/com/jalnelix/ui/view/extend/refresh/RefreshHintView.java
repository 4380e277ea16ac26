/*
 * Displays a refresh hint inside a RefreshView and turns the parent's reports into integer states.
 * On layout it gives the parent its own width or height as the top or bottom threshold, depending
 * on getState(). The parent then pushes refresh flags and pull offsets, and updateState derives a
 * state from them and calls onStateTransition only when it changes. Subclasses provide the content
 * view, the hide delay and the reactions to each change.
 */
package com.jalnelix.ui.view.extend.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.jalnelix.ui.view.extend.refresh.RefreshUtils.OrientationHelper2;

/**
 * 下拉刷新提示View. 配合RefreshView使用即可实现下拉刷新的效果
 */
public abstract class RefreshHintView extends RelativeLayout implements
		RefreshView.RefreshStateListener {

	// region 状态机有关

	private boolean isArmed = false;
	private boolean isLocked = false;
	private boolean isRefreshing = false;
	private boolean isLoading = false;
	private boolean isFinishing = false;

	/**
	 * 提示View的位置类型：为0时设置RefreshView的顶部阈值，为1时设置底部阈值。同时决定状态的计算方式。
	 * 
	 * @return 位置类型
	 */
	protected abstract int getState();

	/**
	 * Starts at 0, which updateState never produces, so the first update always reports a
	 * transition.
	 */
	protected int state = 0;

	protected float dragOffset = 0.0f;
	protected float threshold = 0.0f; // 刷新触发偏移量阈值

	// endregion 状态机有关

	// region 构造函数

	public RefreshHintView(Context context) {
		super(context);
		initContent();
	}

	public RefreshHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContent();
	}

	public RefreshHintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContent();
	}

	// endregion 构造函数

	// region initContent

	/**
	 * 禁止子类直接addView，只允许在createContentView方法中返回
	 */
	private void initContent() {
		// Runs inside the superclass constructor call, before subclass field initializers have
		// run.
		View childView = createContentView();
		if (childView != null) {
			addView(childView);
		}
	}

	// endregion initContent

	// region onLayout

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		ViewParent parent = getParent();
		if (parent instanceof RefreshView) {
			// onLayout时，Child的尺寸已发生变化，此时再调用RefreshView的相关方法
			boolean isHorizontalDrag = OrientationHelper2
					.isHorizontal(((RefreshView) parent).getContentView());
			switch (getState()) {
			case 0:
				// The threshold is the hint's size along the drag axis, e.g. a 180 px tall header
				// gives a top threshold of 180; it is re-sent on every layout.
				threshold = isHorizontalDrag ? getWidth() : getHeight();
				((RefreshView) parent).setTopThreshold(threshold, getHideDelay());
				break;
			case 1:
				threshold = isHorizontalDrag ? getWidth() : getHeight();
				((RefreshView) parent).setBottomThreshold(threshold, getHideDelay());
				break;
			default:
				break;
			}
		}
	}

	// endregion onLayout

	// region RefreshStateListener

	@Override
	public void onRefreshStateChanged(boolean isArmed, boolean isLocked, boolean isRefreshing,
			boolean isLoading, boolean isFinishing) {
		// 记录状态并更新
		this.isArmed = isArmed;
		// Flags are stored in the order received; RefreshView.syncChildren sends its top-refresh,
		// bottom-loading, top-held, top-pending and bottom-pending flags in that order.
		this.isLocked = isLocked;
		this.isRefreshing = isRefreshing;
		this.isLoading = isLoading;
		this.isFinishing = isFinishing;
		updateState();
	}

	@Override
	public void onPhaseChanged(int phase) {
		onStateChanged(phase);
	}

	@Override
	public void onPullOffsetChanged(float offset) {
		// The subclass sees the new offset before dragOffset is updated.
		onOffsetChanged(offset);
		dragOffset = offset;
		updateState();
	}

	/**
	 * 根据Listener提供的数据，更新自身的状态。当有新的数据提供时会调用此方法。只关心真实的状态切换，如果无状态变化，则不会有回调。
	 */
	private void updateState() {
		// State 3 remains when the type-0 armed check or a later locked check stops the cascade.
		int newState = 3;

		switch (getState()) {
		case 0:
			if (!isArmed) {
				// Type 0 compares the positive pull: with threshold 120, offset 150 gives 2 and
				// offset 90 gives 1.
				newState = dragOffset > threshold ? 2 : 1;
			}
			break;
		case 1:
			if (isRefreshing) {
				newState = 5;
				break;
			}
			if (isLoading) {
				newState = 6;
				break;
			}
			if (isArmed) {
				newState = 4;
				break;
			}
			if (!isLocked) {
				// Type 1 uses the negative side: offset -150 with threshold 120 gives 2.
				newState = (dragOffset < -threshold) ? 2 : 1;
			}
			break;
		case 2:
			if (isRefreshing) {
				newState = 5;
				break;
			}
			if (isLoading) {
				newState = 6;
				break;
			}
			if (isFinishing) {
				newState = 7;
				break;
			}
			if (isArmed) {
				newState = 4;
				break;
			}
			if (!isLocked) {
				newState = 1;
			}
			break;
		default:
			newState = 1;
			break;
		}

		if (state != newState) {
			onStateTransition(state, newState);
			state = newState;
		}
	}

	/**
	 * 当状态切换时的回调。
	 * 
	 * @param oldState
	 *            旧的状态
	 * @param newState
	 *            新的状态
	 */
	protected abstract void onStateTransition(int oldState, int newState);

	// endregion RefreshStateListener

	// region methods

	/**
	 * 子类通过覆盖该方法来构造刷新提示XML的布局内容，不允许再单独调用addView构造
	 * 
	 * @return 子类构造的需要展示在刷新区域的contentView
	 */
	protected abstract View createContentView();

	/**
	 * 结束后隐藏延迟的时间毫秒数
	 * 
	 * @return 结束刷新后，View隐藏起来的延迟
	 */
	protected abstract long getHideDelay();

	/**
	 * 当进入不同的状态时，会调用本方法
	 * 
	 * @param state
	 *            切换到的当前状态
	 */
	protected abstract void onStateChanged(int state);

	/**
	 * 当拖动刷新的offset改变时，会调用本方法
	 * 
	 * @param offset
	 *            当前拖动的offset距离
	 */
	protected abstract void onOffsetChanged(float offset);

	// endregion methods
}
