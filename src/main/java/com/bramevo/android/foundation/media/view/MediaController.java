package com.bramevo.android.foundation.media.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.IMediaController;

/**
 * The control panel of a player with controls: it can be hidden, and it shows again when the
 * video has played to its end if it is made to.
 */
public class MediaController extends FrameLayout implements IMediaController {
    private final boolean showOnCompletion;

    public MediaController(Context context, boolean showOnCompletion, boolean startHidden) {
        super(context);
        this.showOnCompletion = showOnCompletion;
        setVisibility(startHidden ? View.GONE : View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void onPlayCompleted() {
        if (showOnCompletion) {
            setVisibility(View.VISIBLE);
        }
    }
}
