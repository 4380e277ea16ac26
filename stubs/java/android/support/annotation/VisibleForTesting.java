// Stand-in for the Android support library.
package android.support.annotation;

public @interface VisibleForTesting {
    /**
     * Only PRIVATE is defined here; the library has more levels.
     */
    int PRIVATE = 2;

    int otherwise() default PRIVATE;
}
