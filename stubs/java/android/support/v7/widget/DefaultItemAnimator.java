// Stand-in for the Android support library (RecyclerView).
package android.support.v7.widget;

/** Changes show at once, so nothing is ever running. */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
    /**
     * The support class animates changes and is running meanwhile.
     */
    @Override
    public boolean isRunning() {
        return false;
    }
}
