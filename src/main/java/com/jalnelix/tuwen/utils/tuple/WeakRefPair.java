/*
 * Holds two weak reference objects, of subtypes the caller chooses, in final fields. The pair
 * keeps the references themselves strongly, not their referents.
 */
package com.jalnelix.tuwen.utils.tuple;

import java.lang.ref.WeakReference;

/**
 * Two weak references kept together.
 */
public class WeakRefPair<A extends WeakReference<?>, B extends WeakReference<?>> {
    private final A first;
    private final B second;

    public WeakRefPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A first() {
        return first;
    }

    public B second() {
        return second;
    }
}
