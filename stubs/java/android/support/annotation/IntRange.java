// Stand-in for the Android support library.
package android.support.annotation;

public @interface IntRange {
    long from() default Long.MIN_VALUE;

    long to() default Long.MAX_VALUE;
}
