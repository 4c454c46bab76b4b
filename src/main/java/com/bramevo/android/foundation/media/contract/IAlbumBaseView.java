/*
 * View contract for the album grid screen. It covers loading, error and empty states, the
 * selection limits (maximum count and a size range) and callbacks for chosen media and albums. It
 * also gives access to the hosting activity and its activity results.
 */
package com.bramevo.android.foundation.media.contract;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.foundation.media.model.AlbumSelectInfo;
import com.bramevo.android.foundation.media.model.MediaInfo;

public interface IAlbumBaseView extends IBaseView {
    void setLoading(boolean show);

    void showError(boolean show, String msg);

    BaseFragment getCurrentFragment();

    void showEmptyView();

    void hideEmptyView();

    int getSelectedCount();

    int getMaxCount();

    long getMinSize();

    long getMaxSize();

    boolean onMediaSelected(int position, MediaInfo item);

    boolean onAlbumSelected(AlbumSelectInfo selectInfo);

    FragmentActivity getActivity();

    boolean handleActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data);
}
