package com.sydato.rest.rest;

import com.sydato.models.GBPermission;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Retrofit interface method that needs guide permissions of the current user. When such a
 * call is answered 403, {@link GuideCallAdapterFactory} tells its
 * {@link GuideCallAdapterFactory.OnForbiddenRequestListener}s which guide was refused.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UsesGuidePermissions {
    /** The guide permissions the call needs. */
    GBPermission[] permissions() default {};
}
