/*
 * Moves its content past the top or bottom edge to trigger a refresh or a load. The pull is kept
 * by RefreshAnimator as a value where 0.5 is rest; toDistance turns it into a pixel offset, and
 * applyValue scrolls the whole layout and forwards the offset to RefreshStateListener children.
 * The inherited TouchDispatcher calls onTouchDown, onDragCheck and onTouchUp, which follow the
 * finger with elastic resistance and pick a refresh position or rest on release. tryStartRefresh
 * and finishRefresh change the refresh flags, syncChildren broadcasts them, and RefreshHandler
 * returns the layout to rest after the hint's delay.
 */
package com.jalnelix.ui.view.extend.refresh;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.jalnelix.ui.view.extend.refresh.RefreshUtils.FlingStarter;
import com.jalnelix.ui.view.extend.refresh.RefreshUtils.ScrollableChecker;
import com.jalnelix.ui.view.extend.refresh.RefreshUtils.ScrollPositionKeeper;
import com.jalnelix.ui.view.swipe.FloatAnimator;

import java.lang.ref.WeakReference;

/**
 * 支持顶部和底部刷新的容器View
 */
public class RefreshView extends NestedParent implements FloatAnimator.Updater,
		FlingStarter.FlingCallback {
	// region Fields
	/** 顶部刷新监听器 */
	private OnTopRefreshListener topListener;
	/** 底部加载监听器 */
	private OnBottomRefreshListener bottomListener;
	/** 为true时使用水平方向的偏移，否则使用竖直方向 */
	boolean inverted = false;
	/** 最大可拖动的距离，超出该距离后就无法再拖动 */
	private float maxDistance =
			(float) ((getContext().getResources().getDisplayMetrics().widthPixels + getContext()
					.getResources().getDisplayMetrics().heightPixels) / 2);
	/** 拖动时随偏移量增加的摩擦力的系数 */
	private float elasticity = 0.346f;
	/** 自动动画时速度随距离衰减的系数 */
	private float damping = 0.75f;
	/** 自动动画的时长 */
	private long animationDuration = 618; // in milliseconds
	/** 标记是否正在回弹至中间位置，期间忽略拖动 */
	private boolean isBouncing = false;
	/** 标记在执行完dispatchTouchEvent之后，是否需要恢复ContentView的滚动位置 */
	private boolean isScrollHandled = false;
	boolean isDirectionLocked = false;
	/** Whether the view can fling. */
	private boolean isFlingEnabled = false;
	/** 移动动画，数值为0.5时对应中间位置 */
	private RefreshAnimator animator = new RefreshAnimator();

	// region 刷新相关

	private RefreshHandler handler = new RefreshHandler(this);
	/** 拖动是否启用，是否允许开启顶部刷新或底部加载 */
	private boolean topEnabled = true, bottomEnabled = true;
	/** 上/下拉刷新的偏移量阈值，超过该值，则会触发刷新 */
	private float topThreshold = 0, bottomThreshold = 0;
	/** 上/下拉刷新Arm状态下延迟多少毫秒后返回中间态，若设置<0则立即回弹到中间态 **/
	private long topDelay = 0, bottomDelay = 0;
	/** 顶部是否正在刷新 */
	private boolean topRefresh = false;

	/** 底部是否正在加载 */
	private boolean isBottomRefreshing = false;
	/** 刷新结束后的悬留或待定状态 */
	private boolean isTopHeld = false, isTopPending = true;
	/**
	 * Set when a bottom load finishes with next state 3, cleared when any refresh or load starts;
	 * sent to children as the last flag.
	 */
	boolean isBottomPending = false;
	// 小于0时才允许触发底部加载
	int activeIndex = -1;
	// endregion 刷新相关
	// endregion Fields

	// region 构造函数

	public RefreshView(Context context) {
		super(context);
		initView();
	}

	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	// endregion 构造函数

	// region initView

	private void initView() {
		addOnAttachStateChangeListener(new RefreshAttachListener(this));
	};

	/**
	 * 设置当前顶部刷新或底部加载是否可响应拖动。
	 * 
	 * @param enableTop
	 *            顶部刷新的拖动事件是否可被响应
	 * @param enableBottom
	 *            底部加载的拖动事件是否可被响应
	 */
	public void setEnabledDirections(boolean enableTop, boolean enableBottom) {
		topEnabled = enableTop;
		bottomEnabled = enableBottom;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Each draw pass advances the animator; the spring path posts another invalidate to keep
		// frames coming.
		animator.advance();
	}

	// endregion initView

	// region refresh

	/**
	 * 代码手动触发刷新
	 * 
	 * @param isRefresh
	 *            刷新还是加载
	 * @return 是否成功开始刷新或加载
	 */
	public boolean startRefresh(boolean isRefresh) {
		if (isRefresh) {
			// tryStartRefresh succeeds only with a registered listener, so the listener call below
			// has one; this path changes flags but does not move the layout.
			if (tryStartRefresh(true)) {
				topListener.onTopRefresh();
				return true;
			}
		} else {
			if (tryStartRefresh(false)) {
				bottomListener.onBottomRefresh();
				return true;
			}
		}
		return false;
	}

	/**
	 * 结束刷新或加载
	 * 
	 * @param isRefresh
	 *            刷新还是加载
	 * @param nextState
	 *            当结束刷新/加载时需要处于的状态
	 */
	public void finishRefresh(boolean isRefresh, int nextState) {
		boolean isChanged;

		if (isRefresh) {
			if (topRefresh) {
				topRefresh = false;
				isChanged = true;
			} else {
				isChanged = false;
			}
		} else {
			if (isBottomRefreshing) {
				isBottomRefreshing = false;
				isChanged = true;
			} else {
				isChanged = false;
			}
		}

		// Finishing a side that is not running changes nothing, so a second call does nothing.
		if (isChanged) {
			// 更新悬留或待定状态
			switch (nextState) {
			// Next state 2 holds the top for either side; 3 marks the finished side pending; other
			// values leave both unchanged.
			case 2:
				isTopHeld = true;
				break;
			case 3:
				if (isRefresh) {
					isTopPending = true;
				} else {
					isBottomPending = true;
				}
				break;
			default:
				break;
			}

			syncChildren();

			float destination = animator.getTarget();
			// The return is skipped while a finger is down or when already heading to rest.
			if (!isTouchDispatching() && destination != 0.5f) { // 当目前正处于中间态时无需动画

				handler.cancelReset();

				// 延迟后隐藏
				long delay;
				if (isRefresh) {
					// The hint's delay applies only while resting on the finished side, e.g.
					// ending a top refresh with the target above 0.5 waits topDelay; otherwise the
					// reset is immediate.
					delay = destination > .5f ? topDelay : 0;
				} else {
					delay = destination < .5f ? bottomDelay : 0;
				}
				handler.scheduleReset(delay);
			}
		}
	}

	/**
	 * 触发顶部刷新
	 * 
	 * @param isHeader
	 *            是否同时将顶部动画至刷新位置
	 * @return 是否执行了该动画
	 */
	public boolean checkRefreshTrigger(boolean isHeader) {
		if (isHeader) {
			// The header is animated in only when untouched, not bouncing and at or above rest;
			// the target is the threshold position, or rest when topDelay is negative.
			if (!isTouchDispatching() && !isBouncing && animator.getCurrent() >= 0.5f) {
				animator.setTarget(topDelay >= 0 ? toPosition(topThreshold) : 0.5f);
			} else {
				isHeader = false;
			}
		}
		// Clearing the flag first lets tryStartRefresh succeed even during a running refresh, so
		// the listener is called again.
		topRefresh = false;
		if (tryStartRefresh(true)) {
			topListener.onTopRefresh();
		}
		return isHeader;
	}

	/**
	 * 顶部刷新监听器
	 */
	public interface OnTopRefreshListener {

		/**
		 * 顶部刷新时执行的方法
		 */
		void onTopRefresh();
	}

	public interface OnBottomRefreshListener {
		/**
		 * 底部加载时执行的方法
		 */
		void onBottomRefresh();
	}

	/**
	 * 设置上/下拉刷新/加载监听器
	 *
	 * @param topRefreshListener
	 *            顶部刷新监听器
	 * @param bottomRefreshListener
	 *            底部加载监听器
	 */
	public void setRefreshListeners(OnTopRefreshListener topRefreshListener,
			OnBottomRefreshListener bottomRefreshListener) {
		topListener = topRefreshListener;
		bottomListener = bottomRefreshListener;
		syncChildren();
	}

	/**
	 * 设置顶部刷新监听器
	 * 
	 * @param topRefreshListener
	 *            顶部刷新监听器
	 */
	public void setTopRefreshListener(OnTopRefreshListener topRefreshListener) {
		// Also clears the bottom listener.
		setRefreshListeners(topRefreshListener, null);
	}

	protected View getContentView() {
		// The content is the first child; the scroll checks and scroll saving use it.
		return getChildAt(0);
	}

	/* For RefreshHintViews to use. */

	/**
	 * 由RefreshHintView在onLayout中调用，以设置阈值和延迟
	 * 
	 * @param threshold
	 *            阈值
	 * @param delay
	 *            回弹延迟
	 */
	protected void setTopThreshold(float threshold, long delay) {
		// Stored as a magnitude; the top trigger compares against +threshold, the bottom against
		// -threshold.
		topThreshold = Math.abs(threshold);
		topDelay = delay;
	}

	protected void setBottomThreshold(float threshold, long delay) {
		bottomThreshold = Math.abs(threshold);
		bottomDelay = delay;
	}

	// 尝试开始刷新或加载，成功时更新状态并通知子View
	private boolean tryStartRefresh(final boolean isRefresh) {
		if (isRefresh) {
			// Starting a top refresh ends any bottom load and clears the held and pending flags.
			if (!topRefresh && topListener != null) {
				topRefresh = true;
				isBottomRefreshing = false;
				isTopHeld = false;
				isTopPending = false;
				isBottomPending = false;
				syncChildren();
				return true;
			}
		} else {
			// isTopPending starts true and in this class only a top refresh start clears it, so no
			// bottom load can start before the first top refresh.
			if (!topRefresh && !isBottomRefreshing && !isTopHeld && !isTopPending
					&& bottomListener != null) {
				isBottomRefreshing = true;
				isBottomPending = false;
				syncChildren();
				return true;
			}
		}
		return false;
	}

	private void syncChildren() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child instanceof RefreshStateListener) {
				((RefreshStateListener) child).onRefreshStateChanged(topRefresh, isBottomRefreshing,
						isTopHeld, isTopPending, isBottomPending);
			}
		}
	}

	protected interface RefreshStateListener {
		/**
		 * 状态的改变
		 * 
		 * @param refresh
		 *            顶部是否正在刷新
		 * @param loading
		 *            底部是否正在加载
		 * @param held
		 *            顶部是否处于悬留状态
		 * @param pending
		 *            顶部是否处于待定状态
		 * @param bottomPending
		 *            底部是否处于待定状态
		 */
		void onRefreshStateChanged(boolean refresh, boolean loading, boolean held, boolean pending,
				boolean bottomPending);

		/**
		 * 拖动偏移量的改变
		 * 
		 * @param offset
		 *            拖动的偏移量(与拖动的方向有关)
		 */
		void onPullOffsetChanged(float offset);

		/**
		 * 状态切换
		 * 
		 * @param state
		 *            状态值
		 */
		void onPhaseChanged(int state);
	}

	@Override
	public boolean isAtRest() {
		return (animator.getCurrent() == 0.5f);
	}

	// endregion refresh

	// region interface FlingCallback & TouchCallback

	@Override
	public void onFling(final long time, float velocityX, final float velocityY) {
		// velocityX is reused as the velocity along the drag axis: horizontal when inverted,
		// vertical otherwise.
		velocityX = inverted ? velocityX : velocityY;

		// 仅在静止于中间位置时才响应Fling
		if (!isTouchDispatching() && !isBouncing && isFlingEnabled && animator.getCurrent() == 0.5f
				&& animator.getTarget() == 0.5f) {
			if (topEnabled && ScrollableChecker.canScrollInDirection(true, getContentView()) && velocityX > .0f
					|| bottomEnabled && ScrollableChecker.canScrollInDirection(false, getContentView())
					&& velocityX < .0f) {
				// The spring starts from the current offset with the fling's velocity; time is the
				// part of the fling already spent.
				animator.animateTo(time, velocityX);
			}
		}
	}

	@Override
	public void onFlingEnd() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Before each event: if the layout is pulled to a side the checker rejects, it springs
		// back to rest and drags are ignored until applyValue reaches 0.5.
		if (!isBouncing && animator.getCurrent() != 0.5f
				&& !ScrollableChecker.canScrollInDirection(animator.getCurrent() > 0.5f, getContentView())) {
			// ContentView不能再向该方向滚动时，动画回退至中间态
			isBouncing = true;
			animator.setTarget(0.5f);
		}
		isScrollHandled = false;
		boolean consumed = super.dispatchTouchEvent(ev);
		// onDragDelta sets this during child dispatch; the content's saved scroll position is then
		// put back after the children have moved it.
		if (isScrollHandled) {
			ScrollPositionKeeper.restoreScrollPosition(getContentView());
		}
		return consumed;
	}

	@Override
	public void onTouchDown() {
		if (!isBouncing) {
			// Freezes any running animation where it is, which also drops a scheduled reset.
			animator.setValueImmediately(animator.getCurrent());
		}
	}

	@Override
	public boolean onDragCheck(float dx, float dy) {
		dx = inverted ? dx : dy;

		if (isBouncing) {
			return true;
		}

		// A zero delta keeps the drag only while the layout is off rest.
		if (dx == 0) {
			// 仍偏离中间位置时继续拦截
			if (animator.getCurrent() != 0.5f) {
				return true;
			}
		} else {
			// |current| 越大表示当前已拖动的距离越长
			float current = toDistance(animator.getCurrent());

			// From rest, a drag starts only if that side is enabled and the ScrollableChecker check
			// for that direction passes; otherwise the child keeps the touch.
			if (current == 0 && !((dx < 0 ? topEnabled : bottomEnabled)
					&& ScrollableChecker.canScrollInDirection(dx < 0, getContentView()))) {
				return false;
			}

			// 统一按正方向计算，最后再恢复符号
			int positive = (current < 0 || current == 0 && dx > 0) ? -1 : 1;
			// Mirrors the pull so the math below works on a positive distance, e.g. current -30
			// gives positive -1, current becomes 30 and dx is negated.
			dx *= positive;
			current *= positive;

			// 按弹性系数将当前偏移量换算到阻尼曲线上，叠加dx后再换算回偏移量
			double p = maxDistance * elasticity;
			// Inverts the resistance curve d = M(1 - (1 + c/(M*e))^-e), with M = maxDistance and e
			// = elasticity, to find the curve input c of the current distance.
			double controlPoint = Math.pow(maxDistance / (maxDistance - current), 1f / elasticity)
					* p - maxDistance * elasticity;

			// 越过原点时截断为0
			controlPoint = (controlPoint - dx) * controlPoint < 0 ? 0 : controlPoint - dx;
			double curveDenominator = maxDistance * elasticity;
			double curveX = controlPoint / curveDenominator + 1;
			// Example with M 1500: from rest, dx -100 gives c 100, curveX 1.193 and a new distance
			// of about 88.7 px, so a 100 px finger move yields about 89 px and later moves yield
			// less.
			float newDistance = (float) (maxDistance - maxDistance
					* Math.pow(curveX, -elasticity));

			newDistance *= positive;
			animator.setValueImmediately(toPosition(newDistance));
			return true;
		}

		return false;
	}

	@Override
	public void onDragDelta(float dx, float dy) {
		// A true result makes dispatchTouchEvent restore the content's scroll position after
		// children handle the event.
		isScrollHandled = ScrollPositionKeeper.saveScrollPosition(!inverted ? dy : dx, getContentView());
	}

	@Override
	public void onTouchUp() {
		if (!isBouncing) {
			final float currentOffset = toDistance(animator.getCurrent());
			// Past the top threshold a refresh starts and the layout settles at the threshold, or
			// at rest when topDelay is negative; the bottom side also needs activeIndex negative
			// (it starts at -1); anything else returns to rest.
			if (currentOffset > topThreshold && tryStartRefresh(true)) {
				animator.setTarget(topDelay >= 0 ? toPosition(topThreshold)
										 : 0.5f);
				topListener.onTopRefresh();
			} else if (activeIndex < 0 && currentOffset < -bottomThreshold
					&& tryStartRefresh(false)) {
				animator.setTarget(bottomDelay >= 0 ? toPosition(-bottomThreshold)
										   : 0.5f);
				bottomListener.onBottomRefresh();
			} else {
				animator.setTarget(0.5f);
			}
		}
	}

	// endregion interface FlingCallback & TouchCallback

	// region class RefreshAnimator

	private class RefreshAnimator extends FloatAnimator {
		// 标记是否正在进行Fling后的弹簧动画，setValue或setTarget时立即取消
		private boolean isAnimating = false;
		private long animationStartTime = 0;
		/**
		 * Constants work in milliseconds, the unit advance passes to the spring; stiffness exceeds
		 * damping squared over 4, so the oscillation frequency is real, about 0.00855 rad/ms.
		 */
		private SpringSimulator spring = new SpringSimulator(0.00025, 0.0266);

		public RefreshAnimator() {
			super(RefreshView.this, RefreshView.this, .5f);
		}

		public void animateTo(long elapsed, float velocityX) {
			// A fling during a running spring is ignored; if the elapsed time already reaches the
			// settle time nothing animates.
			if (isAnimating) {
				return;
			}

			// Calls the base method directly, so unlike the override it leaves a scheduled reset
			// in place.
			super.setValueImmediately(getCurrent());

			spring.resetState(toDistance(getCurrent()), velocityX);
			if (elapsed < spring.settleTime) {
				isAnimating = true;
				animationStartTime = AnimationUtils.currentAnimationTimeMillis()
						- elapsed;
				postInvalidate();
			}
		}

		@Override
		public float getCurrent() {
			return super.getCurrent();
		}

		@Override
		public void setValueImmediately(float value) {
			if (isAnimating) {
				// 切断动画
				isAnimating = false;
			}
			handler.cancelReset();
			super.setValueImmediately(value);
		}

		@Override
		public float getTarget() {
			// The spring ends at rest, so 0.5 is reported as the target while it runs.
			return isAnimating ? 0.5f : super.getTarget();
		}

		@Override
		public void setTarget(float value) {
			if (isAnimating) {
				// 切断动画
				isAnimating = false;
			}
			handler.cancelReset();

			super.setTarget(value);
		}

		@Override
		public void advance() {
			super.advance();
			if (isAnimating) {
				long time = AnimationUtils.currentAnimationTimeMillis() - animationStartTime;
				if (time < 0) {
					time = 0;
				}

				// Before the first zero crossing the offset follows the spring; at the crossing it
				// snaps to rest and stops.
				if (time < spring.settleTime) {
					double offset = spring.valueAt(time);
					super.setValueImmediately(toPosition((float) offset));
					postInvalidate();
				} else {
					super.setValueImmediately(0.5f);
					isAnimating = false;
				}
			}
		}

		private class SpringSimulator {
			private double stiffness;
			private double damping;

			private double position;
			private double velocity;

			public double settleValue;
			public long settleTime;

			public SpringSimulator(double stiffness, double damping) {
				this.stiffness = stiffness;
				this.damping = damping;
			}

			public SpringSimulator resetState(double position, double velocity) {
				this.position = position;
				this.velocity = velocity;

				// Divided by zero
				if (position == 0 && velocity == 0) {
					this.settleTime = 0;
					this.settleValue = 0;
				} else {
					// 求位移第一次回到0的时间点
					double divided, firstZeroTime;
					// Finds the first zero of x(t) = e^(-ζt)(x0 cos ωt + (v0 + ζx0)/ω sin ωt), ζ =
					// damping/2, which solves tan ωt = -ω/divided; a zero start position gives π,
					// e.g. a fling from rest settles after about 367 ms.
					if (position == 0) {
						firstZeroTime = Math.PI;
					} else if ((divided = velocity / position + damping / 2) == 0) {
						firstZeroTime = Math.PI / 2;
					} else {
						firstZeroTime =
								Math.atan(-Math.sqrt(stiffness - damping * damping / 4) / divided);
						// A non-positive angle is moved forward by π to the first crossing after
						// time zero.
						if (firstZeroTime <= 0) {
							firstZeroTime += Math.PI;
						}
					}
					this.settleTime =
							(long) (firstZeroTime / Math.sqrt(stiffness - damping * damping / 4));
					// settleValue is the velocity at settleTime, from the derivative of the same
					// solution; settleTime is already truncated to whole milliseconds.
					this.settleValue =
							(Math.cos(Math.sqrt(stiffness - damping * damping / 4)
									* settleTime)
									* velocity + ((-damping / 2) * velocity - stiffness * position)
									/ Math.sqrt(stiffness - damping * damping / 4)
									* Math.sin(Math.sqrt(stiffness - damping * damping / 4)
											* settleTime))
									* Math.pow(Math.E, -damping / 2 * settleTime);
				}
				return this;
			}

			public double valueAt(long elapsed) {
				return (position
						* Math.cos(Math.sqrt(stiffness - damping * damping / 4) * elapsed) + (velocity + damping
						/ 2 * position)
						/ Math.sqrt(stiffness - damping * damping / 4)
						* Math.sin(Math.sqrt(stiffness - damping * damping / 4) * elapsed))
						* Math.pow(Math.E, -damping / 2 * elapsed);
			}
		}
	}

	// endregion class RefreshAnimator

	// region FloatAnimator.Updater

	@Override
	public float computeStep(float start, float end) {
		// The step grows with the remaining distance to the power damping and is floored at a tiny
		// minimum; e.g. a distance of 0.5 gives about 0.00216.
		return Math.max((float)
		(Math.pow(Math.abs(end - start), damping) * Math.pow(0.1,
				1 - damping) / ((1 - damping) * animationDuration)), 2.777778e-07f);
	}

	@Override
	public void applyValue(View view, float value) {
		// value偏离0.5越远，偏移量绝对值越大
		if (value == 0.5f) {
			isBouncing = false;
		}
		float offset = toDistance(value);
		// A pull is applied as a negative scroll of this layout, e.g. value 0.55 with maxDistance
		// 1500 gives offset 150 and scrollTo(0, -150) when not inverted.
		view.scrollTo(inverted ? (int) -offset : 0, !inverted ? (int) -offset : 0);
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child instanceof RefreshStateListener) {
				((RefreshStateListener) child).onPullOffsetChanged(offset);
			}
		}
	}

	// endregion FloatAnimator.Updater

	// region class RefreshHandler extends Handler

	/**
	 * 立即或延迟将RefreshView回弹至中间位置
	 */
	private static class RefreshHandler extends Handler {

		/**
		 * The weak reference lets a delayed message outlive the view without keeping it reachable.
		 */
		private WeakReference<RefreshView> viewRef;

		public RefreshHandler(RefreshView view) {
			super();
			viewRef = new WeakReference<RefreshView>(view);
		}

		// region interface Handler

		public void scheduleReset(long delay) {
			// A delay of zero or less resets synchronously on the calling thread.
			if (delay <= 0) {
				handleMessage(null);
			} else {
				sendEmptyMessageDelayed(0, delay);
			}
		}

		public void cancelReset() {
			removeMessages(0);
		}

		@Override
		public void handleMessage(Message msg) {
			RefreshView view = viewRef == null ? null : viewRef.get();
			if (view != null) {
				view.animator.setTarget(0.5f);
			}
		}

		// endregion interface Handler

	}

	// endregion class RefreshHandler extends Handler

	// region help method

	private float toDistance(float value) {
		// 0.5对应偏移量0
		return 2 * (value - 0.5f) * maxDistance;
	}

	/**
	 * Inverse of toDistance, where maxDistance is half of screen width plus height in integer
	 * pixels; e.g. with 1500, distance -180 gives 0.44.
	 */
	private float toPosition(float distance) {
		return distance / (2 * maxDistance) + 0.5f;
	}

	// endregion help method

}
