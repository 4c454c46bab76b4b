/*
 * View contract for the full-size preview screen. It is told which page became current and which
 * album was chosen, builds video page fragments, and exposes its activity and activity-result
 * handling.
 */
package com.bramevo.android.foundation.media.contract;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.foundation.media.model.AlbumSelectInfo;
import com.bramevo.android.foundation.media.model.VideoDetailConfig;

public interface IAlbumPreviewBaseView extends IBaseView {
    boolean onAlbumSelected(AlbumSelectInfo selectInfo);

    void onPageSelected(int position);

    FragmentActivity getActivity();

    BaseFragment createVideoFragment(VideoDetailConfig config);

    boolean handleActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data);
}
