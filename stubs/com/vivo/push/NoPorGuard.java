/*
 * Stand-in for vivo push SDK's marker annotation com.vivo.push.NoPorGuard (the vendor SDK is not served).
 * It only marks model classes whose names must survive code shrinking; it carries no members.
 */
package com.vivo.push;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NoPorGuard {
}
