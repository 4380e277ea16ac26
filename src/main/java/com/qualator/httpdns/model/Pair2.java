/*
 * Mutable generic pair with public first and second fields for returning two values together; of
 * is a shorthand for the two-argument constructor.
 */
package com.qualator.httpdns.model;

import android.support.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class Pair2<F, S> {
    public F first;
    public S second;

    public Pair2() {
    }

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }

    public static <A, B> Pair2<A, B> of(A a, B b) {
        return new Pair2<>(a, b);
    }
}
