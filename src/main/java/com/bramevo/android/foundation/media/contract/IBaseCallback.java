/*
 * An empty interface that declares no methods.
 */
package com.bramevo.android.foundation.media.contract;

public interface IBaseCallback {
}
