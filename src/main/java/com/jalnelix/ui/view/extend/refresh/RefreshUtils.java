/*
 * Static helpers through which the refresh view reads and drives its content view without
 * depending on its concrete type. Each helper dispatches in the same order: a content view that
 * implements the helper's own interface answers for itself, a RecyclerView or AdapterView gets
 * list-specific code, and any other view, or null, gets a fallback result. The position keeper
 * stores a leading item per view for one later restore. The fling starter attaches an animation
 * that samples child positions and reports to a callback, and the remaining helpers query layout
 * state. Static scratch Rects and object pools are reused across calls.
 */
package com.jalnelix.ui.view.extend.refresh;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnelix.ui.view.swipe.GroupChildTracker;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class RefreshUtils {

    /**
     * Tells whether the content has been laid out far enough that one of its last items is
     * attached.
     */
    public static class EndVisibilityChecker {
        /**
         * Lets a custom content view answer the end check itself; position is passed to it
         * unchanged.
         */
        public interface EndVisibilityProvider {
            boolean isVisibleAt(int position);
        }

        /**
         * position counts back from the last item. With 20 items and position 3 the target is
         * adapter position 16, and the check passes once any attached child sits at 16 or later. A
         * view of none of the three kinds, or null, gives false.
         */
        public static boolean isEndVisible(int position, View contentView) {
            if (contentView instanceof EndVisibilityProvider) {
                return isEndVisibleCustom(position, (EndVisibilityProvider)contentView);
            } else if (contentView instanceof RecyclerView) {
                return isEndVisibleRecycler(position, (RecyclerView)contentView);
            } else if (contentView instanceof AdapterView) {
                return isEndVisibleAdapter(position, (AdapterView)contentView);
            }
            return false;
        }

        private static boolean isEndVisibleCustom(int position, EndVisibilityProvider contentView) {
            return contentView.isVisibleAt(position);
        }

        private static boolean isEndVisibleRecycler(int position, RecyclerView list) {
            RecyclerView.Adapter adapter = list.getAdapter();
            // Without an adapter there are no items to reach, so the check fails.
            if (adapter == null) {
                return false;
            }

            int endPosition = adapter.getItemCount() - 1 - position;
            // When position is at least the item count, for example 2 items and position 5 giving
            // -4, the end counts as visible even with no children attached.
            if (endPosition <= -1) {
                return true;
            }
            // Only attached children are examined. A child whose adapter position is NO_POSITION
            // (-1) never meets a non-negative target.
            for (int i = list.getChildCount() - 1; i >= 0; i--) {
                View child = list.getChildAt(i);
                if (child == null) {
                    continue;
                }
                int childPosition = list.getChildAdapterPosition(child);
                if (childPosition >= endPosition) {
                    return true;
                }
            }
            return false;
        }

        private static boolean isEndVisibleAdapter(int position, AdapterView list) {
            Adapter adapter = list.getAdapter();
            if (adapter == null) {
                return false;
            }

            // Same rule as the RecyclerView case, using the AdapterView item count and
            // getPositionForView.
            int endPosition = adapter.getCount() - 1 - position;
            if (endPosition <= -1) {
                return true;
            }
            for (int i = list.getChildCount() - 1; i >= 0; i--) {
                View child = list.getChildAt(i);
                if (child == null) {
                    continue;
                }
                int childPosition = list.getPositionForView(child);
                if (childPosition >= endPosition) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Reports whether the content sits at an edge, using the platform canScroll checks on the axis
     * chosen by OrientationHelper2.
     */
    public static class ScrollableChecker {
        /**
         * Lets a custom view report its edge state itself; forward has the same meaning as in
         * canScrollInDirection.
         */
        public interface ScrollableProvider {
            boolean canScroll(boolean forward);
        }

        // True when the content is at its edge: the start edge for forward == true, the end edge otherwise.
        public static boolean canScrollInDirection(boolean forward, View contentView) {
            // An unknown view or null gives false, so it is never treated as being at an edge.
            if (contentView instanceof ScrollableProvider) {
                return canScrollCustom(forward, (ScrollableProvider)contentView);
            } else if (contentView instanceof RecyclerView) {
                return canScrollRecycler(forward, (RecyclerView)contentView);
            } else if (contentView instanceof AdapterView) {
                return canScrollAdapter(forward, (AdapterView)contentView);
            }
            return false;
        }

        private static boolean canScrollCustom(boolean forward, ScrollableProvider contentView) {
            return contentView.canScroll(forward);
        }

        private static boolean canScrollRecycler(boolean forward, RecyclerView list) {
            if (OrientationHelper2.isHorizontal(list)) {
                // forward maps to direction -1, the start of the axis. The result is negated, so
                // true means no further scrolling is possible in that direction.
                return !list.canScrollHorizontally(forward ? -1 : 1);
            }
            return !list.canScrollVertically(forward ? -1 : 1);
        }

        private static boolean canScrollAdapter(boolean forward, AdapterView list) {
            // isHorizontal is false for an AdapterView unless the view also implements
            // HorizontalProvider, so plain AdapterViews always take the vertical check.
            if (OrientationHelper2.isHorizontal(list)) {
                return !list.canScrollHorizontally(forward ? -1 : 1);
            }
            return !list.canScrollVertically(forward ? -1 : 1);
        }
    }

    /**
     * Starts tracking of the content's child positions over time and reports changes in that
     * movement to a FlingCallback.
     */
    public static class FlingStarter {

        /**
         * onFlingEnd is called first, when the tracked children begin to change. onFling comes
         * afterwards, when tracking of that movement finishes.
         */
        public interface FlingCallback {
            void onFling(long duration, float velocityX, float velocityY);
            void onFlingEnd();
        }

        /**
         * Lets a custom content view run its own tracking; its boolean becomes startFling's
         * result.
         */
        public interface FlingTarget {
            boolean fling(FlingCallback flingCallback);
        }

        /**
         * A custom FlingTarget reports its own success, and list views always succeed because a
         * FlingAnimation is attached. Any other non-null view returns true with nothing started,
         * and null returns false.
         */
        public static boolean startFling(final FlingCallback flingCallback, View contentView) {
            if (contentView instanceof FlingTarget) {
                return startCustomFling(flingCallback, (FlingTarget)contentView);
            } else if (contentView instanceof RecyclerView) {
                return startRecyclerFling(flingCallback, (RecyclerView) contentView);
            } else if (contentView instanceof AdapterView) {
                return startAdapterFling(flingCallback, (AdapterView)contentView);
            }
            return contentView != null;
        }

        private static boolean startCustomFling(final FlingCallback flingCallback, FlingTarget contentView) {
            return contentView.fling(flingCallback);
        }

        private static boolean startRecyclerFling(final FlingCallback flingCallback, final RecyclerView listView) {
            // The new FlingAnimation registers itself through GroupChildTracker.track in its
            // constructor; no reference to it is kept here.
            new FlingAnimation(listView, flingCallback);
            return true;
        }

        private static boolean startAdapterFling(final FlingCallback flingCallback, final AdapterView listView) {
            new FlingAnimation(listView, flingCallback);
            return true;
        }

        /**
         * Receives the current child items each time collectItems is called and feeds them to a
         * three-sample tracker. It calls onFlingEnd when a sample first differs from the one
         * before it. It then calls onFling, with a velocity estimate that is zero unless the
         * content is at an edge, once the content reaches an edge or a sample stops changing.
         */
        private static class FlingAnimation implements GroupChildTracker.ItemsProvider {

            private FlingCallback callback;
            private ViewGroup view;
            private VelocityTracker2 tracker;
            /**
             * True between the onFlingEnd and onFling calls; while it is set, each call requests
             * another draw.
             */
            private boolean started = false;

            public FlingAnimation(ViewGroup listView, FlingCallback flingCallback) {
                super();

                // The fields are assigned before GroupChildTracker.track, so any collectItems call
                // made through it finds them ready.
                tracker = new VelocityTracker2(listView.getContext());
                view = listView;
                callback = flingCallback;

                GroupChildTracker.track(view, this);
            }

            @Override
            public ArrayList<GroupChildTracker.ChildItem> collectItems(ArrayList<GroupChildTracker.ChildItem> items) {
                // A sample is taken only when the animation clock has moved past the newest stored
                // time. The list then returned holds the items of the evicted oldest sample, not
                // the caller's items.
                if (tracker.addSample(AnimationUtils.currentAnimationTimeMillis(), items)) {
                    // True when the newest sample's items differ from the previous sample's items.
                    boolean flingEnded = tracker.isMoving();
                    // onFlingEnd fires once per tracking round, on the first changed sample.
                    if (!started && flingEnded) {
                        started = true;
                        callback.onFlingEnd();
                    }
                    // This runs in the same call that set started, so content that is already at
                    // an edge gets onFlingEnd and onFling back to back.
                    if (started) {
                        boolean canScroll = false;
                        // The two edge checks are combined, so reaching either the start edge or
                        // the end edge counts.
                        canScroll |= ScrollableChecker.canScrollInDirection(true, view);
                        canScroll = canScroll || ScrollableChecker.canScrollInDirection(false, view);
                        // Finishes when the content hits an edge or when a sample shows no change.
                        // Velocity is computed only in the edge case; otherwise onFling gets a
                        // duration of 0 and zero velocities.
                        if (canScroll || !flingEnded) {
                            long duration = 0;
                            float velocityX = 0;
                            float velocityY = 0;
                            if (canScroll) {
                                VelocityTracker2.VelocitySample sample = tracker.computeVelocity();
                                duration = sample.get_duration();
                                velocityX = sample.get_velocityX();
                                velocityY = sample.get_velocityY();
                                // The pooled sample returns to the pool right after its fields are
                                // copied out.
                                sample.recycle();
                            }
                            // Zeroing the sample times means the next velocity estimate needs
                            // three fresh samples.
                            tracker.reset();

                            // Clearing started lets the next changed sample begin a new round with
                            // another onFlingEnd.
                            started = false;
                            callback.onFling(duration, velocityX, velocityY);
                        }
                    }
                }
                // Requests a redraw only while between the two callbacks; once onFling has run, no
                // redraw is requested here.
                if (started) {
                    view.postInvalidate();
                }
                return items;
            }

            /**
             * Keeps the three latest child snapshots in a circular list with head as the newest.
             * It estimates velocity from how matching items moved between those snapshots.
             */
            private static class VelocityTracker2 {

                private float threshold;
                /**
                 * Newest node of the ring. Its next node holds the previous sample and its
                 * previous node holds the oldest.
                 */
                private TrackerNode head;
                /**
                 * Scratch list used only while swapping item lists in addSample; it is empty
                 * between calls.
                 */
                private ArrayList<GroupChildTracker.ChildItem> pending;

                public VelocityTracker2(Context context) {
                    super();

                    // Ten times the display density, used as a scale when comparing the two most
                    // recent speeds. With density 2 it is 20.
                    threshold = 10 * context.getResources().getDisplayMetrics().density;

                    // Ring of three nodes holding the latest samples
                    TrackerNode node = head = new TrackerNode();
                    for (int i = 0; i < 2; i++) {
                        TrackerNode newNode = new TrackerNode();
                        newNode.set_previous(node);
                        node.set_next(newNode);
                        node = newNode;
                    }
                    head.set_previous(node);
                    node.set_next(head);

                    pending = new ArrayList<GroupChildTracker.ChildItem>();
                }

                /**
                 * Stepping head to its previous node reuses the oldest node of the ring for the
                 * new sample. The node's old items move into the caller's list and the caller's
                 * items move into the node, through the pending buffer, so no lists are allocated
                 * per sample. Returns false and leaves items untouched when time has not advanced.
                 */
                public boolean addSample(long time, ArrayList<GroupChildTracker.ChildItem> items) {
                    if (time > head._get_time()) {
                        head = head.get_previous();
                        head.set_time(time);

                        pending.addAll(head.get_points());
                        head.get_points().clear();
                        head.get_points().addAll(items);
                        items.clear();
                        items.addAll(pending);
                        pending.clear();

                        return true;
                    }
                    return false;
                }
                public boolean isMoving() {
                    // Compares the newest snapshot with the one just before it, by size and by
                    // element equality.
                    return head.hasChanged(head.get_next());
                }
                /**
                 * Needs all three nodes to have non-zero times. Until three samples exist since
                 * the last reset, it yields a sample of all zeros.
                 */
                public VelocitySample computeVelocity() {
                    VelocitySample sample = VelocitySample.obtain();
                    sample.set_duration(0);
                    sample.set_velocityX(0);
                    sample.set_velocityY(0);
                    if (head._get_time() > 0 && head.get_next()._get_time() > 0  && head.get_next().get_next()._get_time() > 0) {
                        // speed1 spans the newest to the middle sample, and speed2 the middle to
                        // the oldest sample.
                        VelocitySample speed1 = head.computeNodeVelocity(head.get_next());
                        VelocitySample speed2 = head.get_next().computeNodeVelocity(head.get_next().get_next());
                        // An axis is used only when both speeds share a sign and the ratio
                        // speed2/speed1 reaches min(abs(speed1)/threshold, 1). With threshold 20,
                        // speed1 1.5 and speed2 2, the bound is 0.075 and the ratio is 1.33, so
                        // the velocity becomes 1.75. The duration is (t0 - t1) * (1 - 1.5/1.75),
                        // which gives 2 for a 16 ms gap.
                        if (speed1.get_velocityX() * speed2.get_velocityX() > 0 && speed2.get_velocityX() / speed1.get_velocityX() >= Math.min(Math.abs(speed1.get_velocityX() / threshold), 1)) {
                            sample.set_velocityX((speed1.get_velocityX() + speed2.get_velocityX()) / 2);
                            sample.set_duration((long)((head._get_time() - head.get_next()._get_time()) * (1 - (speed1.get_velocityX() / sample.get_velocityX()))));
                        }
                        if (speed1.get_velocityY() * speed2.get_velocityY() > 0 && speed2.get_velocityY() / speed1.get_velocityY() >= Math.min(Math.abs(speed1.get_velocityY() / threshold), 1)) {
                            sample.set_velocityY((speed1.get_velocityY() + speed2.get_velocityY()) / 2);
                            // When both axes qualify, the duration from the Y axis replaces the
                            // one from the X axis.
                            sample.set_duration((long)((head._get_time() - head.get_next()._get_time()) * (1 - (speed1.get_velocityY() / sample.get_velocityY()))));
                        }
                        // The two intermediate samples go back to the shared pool. Only the
                        // returned sample stays with the caller, which has to recycle it.
                        speed1.recycle();
                        speed2.recycle();
                    }
                    return sample;
                }
                /**
                 * Only the times are cleared; the stored items stay and are swapped out by later
                 * samples.
                 */
                public void reset() {
                    TrackerNode node = head;
                    do {
                        node.set_time(0);
                        node = node.get_next();
                    } while (node != head);
                }

                /**
                 * Pooled result of a velocity estimate. Velocities are movement of the bound edges
                 * per millisecond of animation time, and duration is in milliseconds.
                 */
                public static class VelocitySample {
                    private long duration;
                    public long get_duration() { return duration; }
                    public void set_duration(long value) { duration = value; }
                    private float velocityX;
                    public float get_velocityX() { return velocityX; }
                    public void set_velocityX(float value) { velocityX = value; }
                    private float velocityY;
                    public float get_velocityY() { return velocityY; }
                    public void set_velocityY(float value) { velocityY = value; }

                    /**
                     * Shared by all trackers. obtain pops the last pooled instance or allocates a
                     * new one, and recycle pushes an instance back without clearing it, so every
                     * field is set again after obtain.
                     */
                    private static ArrayList<VelocitySample> pool = new ArrayList<VelocitySample>();
                    public static VelocitySample obtain() {
                        return pool.size() > 0 ? pool.remove(pool.size() - 1) : new VelocitySample();
                    }
                    public void recycle() {
                        pool.add(this);
                    }
                }

                /**
                 * One ring entry: the sample time in animation milliseconds, 0 when empty, and the
                 * child items captured at that time.
                 */
                private static class TrackerNode {

                    private TrackerNode next;
                    public TrackerNode get_next() { return next; }
                    public void set_next(TrackerNode value) { next = value; }
                    private TrackerNode previous;
                    public TrackerNode get_previous() { return previous; }
                    public void set_previous(TrackerNode value) { previous = value; }
                    private long time = 0;
                    public long _get_time() { return time; }
                    public void set_time(long value) { time = value; }
                    private ArrayList<GroupChildTracker.ChildItem> points;
                    public ArrayList<GroupChildTracker.ChildItem> get_points() { return points; }

                    public TrackerNode() {
                        super();
                        points = new ArrayList<GroupChildTracker.ChildItem>();
                    }

                    /**
                     * Returns true unless the sizes match and the items at each index are equal,
                     * with two nulls counting as equal.
                     */
                    public boolean hasChanged(TrackerNode other) {
                        boolean result = false;
                        if (points.size() != other.get_points().size()) {
                            return true;
                        }

                        for (int i = 0; i < points.size(); i++) {
                            GroupChildTracker.ChildItem point = points.get(i);
                            GroupChildTracker.ChildItem point2 = other.get_points().get(i);
                            if (point != null || point2 != null) {
                                if (point == null || point2 == null) {
                                    return true;
                                }
                                if (!point.equals(point2)) {
                                    return true;
                                }
                            }
                        }

                        return result;
                    }

                    /**
                     * Averages how far the left and top bound edges moved for items present in
                     * both snapshots, divided by the time between them. Times in the ring strictly
                     * increase from oldest to newest, and the caller only runs this when all times
                     * are non-zero, so timespan is positive.
                     */
                    public VelocitySample computeNodeVelocity(TrackerNode other) {
                        VelocitySample velocity = VelocitySample.obtain();
                        velocity.set_duration(0);
                        velocity.set_velocityX(0);
                        velocity.set_velocityY(0);
                        long timespan = time - other._get_time();
                        int count = 0;

                        for (GroupChildTracker.ChildItem point : points) {
                            // Items without bounds or with a negative adapter position take no
                            // part.
                            if (point == null || point.bounds == null || point.adapterPosition < 0) {
                                continue;
                            }

                            for (GroupChildTracker.ChildItem point2 : other.get_points()) {
                                if (point2 == null || point2.bounds == null) {
                                    continue;
                                }

                                // Pairs are matched by adapter position, not by index, so items
                                // that shifted within the list still pair up.
                                if (point.adapterPosition != point2.adapterPosition) {
                                    continue;
                                }

                                // The difference is cast to float before dividing, so the speed
                                // keeps its fraction. A positive value means the item moved right
                                // or down since the older sample.
                                float dx = (float) (point.bounds.left - point2.bounds.left) / timespan;
                                float dy = (float) (point.bounds.top - point2.bounds.top) / timespan;
                                count++;
                                // Running mean over the matches: dx values 4 then 2 give 4 after
                                // the first and 2/2 + 4*1/2 = 3 after the second.
                                velocity.set_velocityX(dx / count + (velocity.get_velocityX() * (count - 1) / count));
                                velocity.set_velocityY(dy / count + (velocity.get_velocityY() * (count - 1) / count));
                            }
                        }

                        return velocity;
                    }
                }
            }
        }
    }

    /**
     * Remembers, per content view, which item leads the view and how far it sits from a given
     * screen offset, so a later restore can scroll back to it. Each save overwrites or clears the
     * view's entry and each restore removes it, so one save serves at most one restore.
     */
    public static class ScrollPositionKeeper {

        public interface PositionState {
            Object saveState(float restoreYOnScreen);
            void restoreState(Object position);
        }

        /**
         * Scratch Rect shared by all RecyclerView saves.
         */
        private static Rect tempRect = new Rect();
        /**
         * Keyed by the content view itself; being a WeakHashMap, it does not keep a view alive
         * through its entries.
         */
        private static WeakHashMap<Object, Object> pendingStates = new WeakHashMap<Object, Object>();

        public static boolean saveScrollPosition(float restoreYOnScreen, View contentView) {
            if (contentView instanceof PositionState) {
                return saveCustomPosition(restoreYOnScreen, (PositionState) contentView);
            } else if (contentView instanceof RecyclerView) {
                return saveRecyclerPosition(restoreYOnScreen, (RecyclerView) contentView);
            } else if (contentView instanceof AdapterView) {
                return saveAdapterPosition(restoreYOnScreen, (AdapterView) contentView);
            }
            return false;
        }

        private static boolean saveCustomPosition(float restoreYOnScreen, PositionState contentView) {
            // A null state from the view clears any earlier entry and reports failure.
            Object position = contentView.saveState(restoreYOnScreen);
            boolean result = position != null;
            if (result) {
                pendingStates.put(contentView, position);
            } else {
                pendingStates.remove(contentView);
            }
            return result;
        }

        private static boolean saveRecyclerPosition(float restoreYOnScreen, RecyclerView listView) {
            boolean result = false;
            // Uses the first attached child. With no children, the entry is cleared and false is
            // returned.
            View child = listView.getChildAt(0);
            if (child != null) {
                // Measured with item decorations and margins included; the result lands in the
                // shared tempRect.
                listView.getDecoratedBoundsWithMargins(child, tempRect);
                boolean horizontal = OrientationHelper2.isHorizontal(listView);
                SavedPosition position = SavedPosition.obtain();
                // This can be NO_POSITION when the child has no adapter position, in which case
                // restore skips the scroll.
                position.position = listView.getChildAdapterPosition(child);
                // Offset along the layout axis from the padded start, minus restoreYOnScreen
                // truncated to int. A top of 120, top padding of 20 and 30.7 give 120 - 20 - 30 =
                // 70.
                position.offset = horizontal ? tempRect.left - listView.getPaddingLeft() - (int)restoreYOnScreen : tempRect.top - listView.getPaddingTop() - (int)restoreYOnScreen;
                pendingStates.put(listView, position);
                result = true;
            } else {
                pendingStates.remove(listView);
            }
            return result;
        }

        private static boolean saveAdapterPosition(float restoreYOnScreen, AdapterView contentView) {
            boolean result = false;
            AdapterView list = contentView;
            View child = list.getChildAt(0);
            if (child != null) {
                boolean horizontal = OrientationHelper2.isHorizontal(list);
                SavedPosition position = SavedPosition.obtain();
                position.position = list.getPositionForView(child);
                // Same offset rule as for RecyclerView, but taken from the child's own edges
                // without decorations or margins.
                position.offset = horizontal ? child.getLeft() - list.getPaddingLeft() - (int) restoreYOnScreen : child.getTop() - list.getPaddingTop() - (int) restoreYOnScreen;
                pendingStates.put(list, position);
                result = true;
            } else {
                pendingStates.remove(list);
            }
            return result;
        }

        public static boolean restoreScrollPosition(View contentView) {
            if (contentView instanceof PositionState) {
                return restoreCustomPosition((PositionState)contentView);
            } else if (contentView instanceof RecyclerView) {
                return restoreRecyclerPosition((RecyclerView)contentView);
            } else if (contentView instanceof AdapterView) {
                return restoreAdapterPosition((AdapterView)contentView);
            }
            return false;
        }

        private static boolean restoreCustomPosition(PositionState contentView) {
            // Removing the entry on read makes each restore one-shot.
            Object saved = pendingStates.remove(contentView);
            if (saved != null) {
                contentView.restoreState(saved);
                return true;
            }
            return false;
        }

        private static boolean restoreRecyclerPosition(RecyclerView contentView) {
            Object saved = pendingStates.remove(contentView);
            if (saved instanceof SavedPosition) {
                int position = ((SavedPosition)saved).position;
                int offset = ((SavedPosition)saved).offset;
                ((SavedPosition)saved).recycle();
                // Still returns true once a saved entry is consumed, even when the position was
                // NO_POSITION and nothing scrolled.
                if (position != RecyclerView.NO_POSITION) {
                    RecyclerView.LayoutManager layoutManager = contentView.getLayoutManager();
                    // Other layout managers get no offset-aware scroll here and are left where
                    // they are.
                    if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
                    }
                }
                return true;
            }
            return false;
        }

        private static boolean restoreAdapterPosition(AdapterView contentView) {
            Object saved = pendingStates.remove(contentView);
            if (saved instanceof SavedPosition) {
                int position = ((SavedPosition)saved).position;
                int offset = ((SavedPosition)saved).offset;
                ((SavedPosition)saved).recycle();
                if (position != AdapterView.INVALID_POSITION) {
                    // setSelectionFromTop exists on AbsListView from API 21. Earlier, only
                    // ListView has it, so other AbsListViews stay unscrolled there.
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (contentView instanceof AbsListView) {
                            ((AbsListView) contentView).setSelectionFromTop(position, offset);
                        }
                    } else {
                        if (contentView instanceof ListView) {
                            ((ListView) contentView).setSelectionFromTop(position, offset);
                        }
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * Pooled pair of adapter position and axis offset. obtain reuses the last recycled
         * instance, whose fields the save methods always overwrite.
         */
        private static class SavedPosition {

            public int position;
            public int offset;

            private static ArrayList<SavedPosition> pool = new ArrayList<SavedPosition>();
            public static SavedPosition obtain() {
                return pool.size() > 0 ? pool.remove(pool.size() - 1) : new SavedPosition();
            }
            public void recycle() {
                pool.add(this);
            }
        }
    }

    /**
     * Measures how much of the content's main axis its laid-out children occupy, capped at the
     * padded size of the view.
     */
    public static class ContentExtent {

        public interface ExtentProvider {
            int measureExtent();
        }

        /**
         * Scratch Rect for decorated child bounds, separate from the one in ScrollPositionKeeper.
         */
        private static Rect tempRect = new Rect();

        /**
         * Unknown views and null yield 0, as does a list with no attached children.
         */
        public static int getExtent(View contentView) {
            if (contentView instanceof ExtentProvider) {
                return getProviderExtent((ExtentProvider)contentView);
            } else if (contentView instanceof RecyclerView) {
                return getRecyclerExtent((RecyclerView)contentView);
            } else if (contentView instanceof AdapterView) {
                return getAdapterExtent((AdapterView)contentView);
            }
            return 0;
        }

        private static int getProviderExtent(ExtentProvider contentView) {
            return contentView.measureExtent();
        }

        private static int getRecyclerExtent(RecyclerView listView) {
            boolean horizontal = OrientationHelper2.isHorizontal(listView);
            // The available extent is the view size along the axis minus both paddings. The
            // measured extent is the furthest decorated child end from the padded start. A height
            // of 1000 with paddings of 20 and 20 gives 960; if the lowest child ends at 500, 480
            // is returned, and content running past the bottom is capped at 960.
            int totalExtent = horizontal ? listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight() : listView.getHeight() - listView.getPaddingTop() - listView.getPaddingBottom();
            int measuredExtent = 0;
            // Every attached child is checked, since the furthest end need not belong to the last
            // child.
            for (int i = listView.getChildCount() - 1; i >= 0; i--) {
                View child = listView.getChildAt(i);
                if (child == null) {
                    continue;
                }
                listView.getDecoratedBoundsWithMargins(child, tempRect);
                measuredExtent = Math.max(measuredExtent, horizontal ? tempRect.right - listView.getPaddingLeft() : tempRect.bottom - listView.getPaddingTop());
            }
            return Math.min(totalExtent, measuredExtent);
        }

        private static int getAdapterExtent(AdapterView contentView) {
            boolean horizontal = OrientationHelper2.isHorizontal(contentView);
            AdapterView list = contentView;
            int totalExtent = horizontal ? list.getWidth() - list.getPaddingLeft() - list.getPaddingRight() : list.getHeight() - list.getPaddingTop() - list.getPaddingBottom();
            int measuredExtent = 0;
            for (int i = list.getChildCount() - 1; i >= 0; i--) {
                View child = list.getChildAt(i);
                if (child == null) {
                    continue;
                }
                // Uses raw child edges, so margins and decorations are not counted here.
                measuredExtent = Math.max(measuredExtent, horizontal ? child.getRight() - list.getPaddingLeft() : child.getBottom() - list.getPaddingTop());
            }
            return Math.min(totalExtent, measuredExtent);
        }
    }

    /**
     * Decides whether the content lays out along the horizontal axis. The scroll, position and
     * extent helpers use it to choose between width and left, or height and top.
     */
    public static class OrientationHelper2 {
        public interface HorizontalProvider {
            boolean isHorizontal();
        }

        public static boolean isHorizontal(View contentView) {
            // A HorizontalProvider is asked first, so it overrides list-based detection even for a
            // RecyclerView.
            if (contentView instanceof HorizontalProvider) {
                return isProvidedHorizontal((HorizontalProvider)contentView);
            } else if (contentView instanceof RecyclerView) {
                return isRecyclerHorizontal((RecyclerView)contentView);
            } else if (contentView instanceof AdapterView) {
                return isAdapterHorizontal((AdapterView)contentView);
            }
            return false;
        }

        private static boolean isProvidedHorizontal(HorizontalProvider contentView) {
            return contentView.isHorizontal();
        }

        private static boolean isRecyclerHorizontal(RecyclerView contentView) {
            // LinearLayoutManager subclasses such as GridLayoutManager are covered by the first
            // check. Any other layout manager, or none, reads as vertical.
            RecyclerView.LayoutManager layoutManager = contentView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayout.HORIZONTAL;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                return ((StaggeredGridLayoutManager) layoutManager).getOrientation() == LinearLayout.HORIZONTAL;
            }
            return false;
        }

        private static boolean isAdapterHorizontal(AdapterView contentView) {
            // Plain AdapterViews always count as vertical. Only one that implements
            // HorizontalProvider can report otherwise, through the first branch of isHorizontal.
            return false;
        }
    }
}
