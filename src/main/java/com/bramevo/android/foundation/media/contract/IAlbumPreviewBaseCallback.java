/*
 * Supplies AlbumPreviewBaseAdapter with its page count, each page's MediaInfo and the fragment for
 * video pages.
 */
package com.bramevo.android.foundation.media.contract;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.foundation.media.model.MediaInfo;
import com.bramevo.android.foundation.media.model.VideoDetailConfig;

public interface IAlbumPreviewBaseCallback {
    int getItemCount();

    MediaInfo getMediaInfo(int position);

    BaseFragment createVideoFragment(VideoDetailConfig config);
}
