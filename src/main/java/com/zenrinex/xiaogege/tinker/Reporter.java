/*
 * Declares an empty interface with no methods, so implementing it requires nothing.
 */
package com.zenrinex.xiaogege.tinker;

public interface Reporter {
}
