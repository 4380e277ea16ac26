/*
 * Method annotation read at runtime by SingleClickAspectj, whose time() sets the minimum
 * milliseconds between accepted clicks.
 */
package com.jalnelix.tuwen.aop.click;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识符，防止重复点击注解
 */

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SingleClick {
    int time() default 1500;
}
