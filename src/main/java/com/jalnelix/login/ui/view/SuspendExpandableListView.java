/*
 * An ExpandableListView that, when suspend is enabled, pins the header of the first visible group
 * over the rows and routes taps on it to that header view. draw() renders the list, then builds or
 * reuses a group view from the adapter and measures it at the list width. It shifts the header
 * upward as the next group's header scrolls into it, and records that shift in headerHolder.
 * dispatchTouchEvent hit-tests against the same holder and offset, so touch routing follows
 * whatever was last drawn.
 */
package com.jalnelix.login.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class SuspendExpandableListView extends ExpandableListView {

	private boolean suspendEnabled = false;
	private HeaderHolder headerHolder;
	private boolean headerTouching = false;

	public SuspendExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSuspendEnabled(boolean suspendEnabled) {
		this.suspendEnabled = suspendEnabled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// A gesture that starts inside the pinned header goes to the header view, so list rows
			// underneath it do not get the tap.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// Each new gesture clears the flag, so whether it belongs to the header is decided
				// afresh by the hit test below.
				headerTouching = false;
			} else if (headerTouching && headerHolder != null) {
				int action = ev.getActionMasked();
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					headerTouching = false;
				}
				// Once a gesture has gone to the header, every later event of it up to UP or
				// CANCEL goes there too, and the list never sees it.
				headerHolder.view.dispatchTouchEvent(ev);
				return true;
			}
			if (suspendEnabled && ev.getAction() == MotionEvent.ACTION_DOWN && headerHolder != null) {
				View view = headerHolder.view;
				float y = ev.getY();
				float x = ev.getX();
				// The header is laid out at 0,0 and only translated when drawn, so its box is
				// shifted by offset here. For example, a 60 px header at offset -20 catches y only
				// from -20 up to 40.
				if (x < view.getLeft() || y < view.getTop() + headerHolder.offset || x >= view.getRight() || y >= view.getBottom() + headerHolder.offset) {
					return super.dispatchTouchEvent(ev);
				}
				headerTouching = true;
				view.dispatchTouchEvent(ev);
				return true;
			}
		} catch (Exception e) {
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (suspendEnabled) {
			View view;
			Object group;
			int y = 0;
			int firstVisiblePosition = getFirstVisiblePosition();
			// This is the group of the first visible flat row, whether that row is a group header
			// or one of its children.
			int groupPosition = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(firstVisiblePosition));
			ExpandableListAdapter adapter = getExpandableListAdapter();

			if (adapter == null || adapter.getGroupCount() <= groupPosition) {
				headerHolder = null;
				return;
			} else {
				group = adapter.getGroup(groupPosition);
			}
			// Groups are compared by identity, so a new header view is requested only when the
			// first visible group changes, and the old view is offered as convertView for reuse.
			if (headerHolder == null || headerHolder.group != group) {
				HeaderHolder holder = new HeaderHolder();
				// This runs only when the adapter has the group.
				holder.view = adapter.getGroupView(groupPosition, true, headerHolder == null ? null : headerHolder.view, null);
				holder.group = group;
				headerHolder = holder;
				view = headerHolder.view;
				// A height spec of 0 means UNSPECIFIED, so the header takes its natural height at
				// exactly the list's width.
				view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), 0);
			} else {
				view = headerHolder.view;
			}
			// This is the flat position of the next group's header. If that header is on screen
			// above the pinned header's bottom, the pinned header is pushed up by the overlap. For
			// example, a next-header top of 40 and a header height of 60 give y = -20.
			int nextPosition = getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition + 1));
			if (nextPosition <= getLastVisiblePosition()) {
				View childView = getChildAt(nextPosition - firstVisiblePosition);
				if (childView != null && childView.getTop() < view.getMeasuredHeight()) {
					y = childView.getTop() - view.getMeasuredHeight();
				}
			} else if (getFirstVisiblePosition() == 0) {
				// At the very top of the list, the pinned header follows the first row's top when
				// it is positive and is clamped to 0 otherwise.
				View firstChild = getChildAt(0);
				if (firstChild != null) {
					y = firstChild.getTop();
					if (y < 0) {
						y = 0;
					}
				} else {
					y = 0;
				}
			} else {
				y = 0;
			}
			headerHolder.offset = y;
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			canvas.translate(0.0f, (float) y);
			// The header is drawn after the rows so it covers them. Translating back restores the
			// canvas, and the scroll bars are then drawn again on top of the header.
			drawChild(canvas, view, getDrawingTime());
			canvas.translate(0.0f, (float) (-y));
			onDrawScrollBars(canvas);
		}
	}

	/**
	 * Holds the last drawn header: the group object it stands for, the view built for it, and the
	 * vertical offset used for both drawing and touch hit-testing.
	 */
	private static class HeaderHolder {
		private Object group;
		private int offset;
		private View view;
	}
}
