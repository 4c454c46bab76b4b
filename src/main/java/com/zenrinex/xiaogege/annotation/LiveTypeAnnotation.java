/*
 * Marker annotation for methods, kept at runtime so reflection can read it and tagged NotProguard;
 * it declares no elements.
 */
package com.zenrinex.xiaogege.annotation;

import com.bramevo.android.framework.annotations.NotProguard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@NotProguard
public @interface LiveTypeAnnotation {


}
