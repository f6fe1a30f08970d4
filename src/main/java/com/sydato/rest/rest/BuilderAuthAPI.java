package com.sydato.rest.rest;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Retrofit interface method of the app's own (builder) API that acts for the signed-in user.
 * {@link BuilderInterceptor} sends the session's JWT with it, and a 401 answer to it expires the
 * session (unless the method is also {@link IgnoreUnauthorized}).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BuilderAuthAPI {
}
