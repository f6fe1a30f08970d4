package com.sydato.rest.rest;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Retrofit interface method whose request body is signed. When a
 * {@link BuilderInterceptor.RequestSigner} can sign, {@link BuilderInterceptor} adds the body's
 * hash and the signing device id as headers.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HMACSigned {
}
