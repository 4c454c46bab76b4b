/*
 * Base of live animations: a view to show and a start/end listener.
 */
package com.bramevo.android.similarity.live.animation;

import android.view.View;

public abstract class BaseLiveAnimationView {

    protected LiveAnimationListener listener;
    
    public abstract View getView();
}
