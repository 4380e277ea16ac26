// Stand-in for the Android support library.
package android.support.annotation;

public @interface RestrictTo {
    Scope[] value();

    /**
     * Only LIBRARY_GROUP exists here; the library's enum has more scopes.
     */
    enum Scope { LIBRARY_GROUP }
}
