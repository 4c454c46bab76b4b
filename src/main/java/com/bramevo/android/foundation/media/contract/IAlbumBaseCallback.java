/*
 * Supplies AlbumBaseAdapter with its items, context and selection rules, and receives its item
 * clicks and deselections.
 */
package com.bramevo.android.foundation.media.contract;

import android.content.Context;

import com.bramevo.android.foundation.media.model.MediaInfo;

public interface IAlbumBaseCallback {
    int getItemCount();
    Context getContext();
    MediaInfo getMediaInfo(int position);
    boolean isSingleChoice();
    boolean canSelect(MediaInfo clickItemInfo, int position);

    void removeSelected(MediaInfo clickItemInfo);

    int getSelectedCount();

    void onItemClick(int position, MediaInfo clickItemInfo);
}
