/*
 * Empty marker interface that AbstractParser implements; it declares no methods.
 */
package com.bramevo.android.framework.http.parser;

public interface Parser {
}
