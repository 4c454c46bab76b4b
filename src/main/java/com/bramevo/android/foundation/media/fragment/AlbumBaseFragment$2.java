package com.bramevo.android.foundation.media.fragment;

import android.view.View;

class AlbumBaseFragment$2 implements View.OnClickListener {
    // 返回按钮
    AlbumBaseFragment fragment;
    public void onClick(View v) {
        // Releases the presenter before finishing. The presenter must be non-null here.
        fragment.presenter.release();
        fragment.getActivity().finish();
    }
}
