/*
 * JSR-330 qualifier, kept at runtime and allowed on fields, parameters and methods, that picks the
 * long-timeout async client.
 */
package com.norvivik.solvelia.skeleton.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
public @interface LongTimeout {
}
