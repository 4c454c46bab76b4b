/*
 * Holds a start and end index pair, stored exactly as passed.
 */
package com.zenrinex.xiaogege.model;

public class SpannIndex {

    public int startIndex;
    public int endIndex;

    public SpannIndex(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

}
