// Stand-in for the Android support library (android.arch.lifecycle).
package android.arch.lifecycle;

public interface LifecycleObserver {
}
