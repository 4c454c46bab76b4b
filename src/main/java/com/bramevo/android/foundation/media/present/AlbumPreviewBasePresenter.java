package com.bramevo.android.foundation.media.present;

/**
 * The album's full-screen preview.
 */
public class AlbumPreviewBasePresenter {

    /** The media type of a video item, as in the album. */
    public static int getVideoType() {
        return AlbumBasePresenter.getVideoType();
    }
}
