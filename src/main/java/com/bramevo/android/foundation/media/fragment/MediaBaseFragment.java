package com.bramevo.android.foundation.media.fragment;

import com.bramevo.android.core.ui.BaseFragment;

/**
 * Base of the media screens: a page with the presenter that does its work.
 *
 * @param <V> the view contract the page fulfils
 * @param <P> its presenter
 */
public abstract class MediaBaseFragment<V, P> extends BaseFragment {
    P presenter;
}
