package com.fenvolin.strict;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Limits how many instances of an activity may be open at once; opening one more finishes the
 * oldest. 0 means no limit.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityInstance {
    /**
     * 0 means no limit. RUNTIME retention lets the value be read by reflection.
     */
    int instanceLimit() default 0;
}
