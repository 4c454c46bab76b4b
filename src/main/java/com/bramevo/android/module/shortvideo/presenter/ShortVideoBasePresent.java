package com.bramevo.android.module.shortvideo.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the short-video presenters. ShortVideoBaseFragment attaches itself as the view, then
 * calls onCreate and initPlayer once its views exist, and passes on its lifecycle.
 */
public abstract class ShortVideoBasePresent<V> {
    private V view;

    public V getView() {
        return view;
    }

    public void setView(V view) {
        this.view = view;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Reads the model from the arguments and sets up the recorder or player.
     */
    public abstract void initPlayer();

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * True when the presenter handled the back key itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public boolean isStateful() {
        return false;
    }
}
