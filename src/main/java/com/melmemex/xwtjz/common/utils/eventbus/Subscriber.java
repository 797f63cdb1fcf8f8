/*
 * Kept at runtime because EventBus finds receivers by reflection and compares tag() with the tag
 * given to post; tags must match exactly.
 */
package com.melmemex.xwtjz.common.utils.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public one-parameter method of a registered object as a receiver of the events posted
 * under tag whose type fits the parameter.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscriber {
    String tag();
}
