// Stand-in for the Android support library (RecyclerView).
package android.support.v7.widget;

/** Spans of one row share the row's height here; the items keep their order. */
public class StaggeredGridLayoutManager extends GridLayoutManager {
    /**
     * The library class extends RecyclerView.LayoutManager, not GridLayoutManager.
     */
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        super(null, spanCount, orientation, false);
    }
}
