package com.zenrinex.xiaogege.nim;

/**
 * Declares an empty interface that has no constants or methods.
 */
public interface NimLinkNetWorkType {
}
