package com.sydato.android.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model field that {@link DiffUtil} compares when it builds a patch of the fields that
 * changed. The policy says when the field goes into the patch:
 * <ul>
 *     <li>0 (default): the new value, when it differs from the old one (a value cleared to null
 *     counts as a change, but a null value cannot be sent in the patch);</li>
 *     <li>1: always the new value;</li>
 *     <li>2: the new value, when it differs and is not null;</li>
 *     <li>3: never; the field belongs to the server (ids, urls, timestamps).</li>
 * </ul>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DiffPolicy {

    int policy() default 0;
}
