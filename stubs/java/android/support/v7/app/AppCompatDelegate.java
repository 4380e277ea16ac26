// Stand-in for the Android support library.
package android.support.v7.app;

/** Vector drawables load from resources on every framework this runs on, so the switch is only kept. */
public abstract class AppCompatDelegate {
    private static boolean compatVectorFromResourcesEnabled;

    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
        compatVectorFromResourcesEnabled = enabled;
    }
}
