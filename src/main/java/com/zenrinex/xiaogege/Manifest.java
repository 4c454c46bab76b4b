/*
 * Holds only an empty nested permission class.
 */
package com.zenrinex.xiaogege;

public final class Manifest {

    public static final class permission {
    }
}
