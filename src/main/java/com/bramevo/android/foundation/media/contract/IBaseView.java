/*
 * Base view contract requiring only a Context; the album views extend it.
 */
package com.bramevo.android.foundation.media.contract;

import android.content.Context;

public interface IBaseView<T> {
    Context getContext();
}
