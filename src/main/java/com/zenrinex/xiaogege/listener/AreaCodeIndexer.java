package com.zenrinex.xiaogege.listener;

/**
 * Gives the list position of the first entry under an index letter, or -1 when there is none.
 */
public interface AreaCodeIndexer {
    int getAreaCodeIndex(String key);
}
