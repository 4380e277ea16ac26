// Stand-in for the Android support library.
package android.support.v4.util;

/**
 * Unlike the support library's Pair, this one compares by identity, since equals and hashCode are
 * not overridden.
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
