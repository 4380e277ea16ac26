package com.jalnelix.tuwen.aop.audit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识符，标识此处需要进行内容审核
 */

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Audit {
}
