package com.bramevo.android.foundation.media.fragment;

import android.view.View;

import com.bramevo.android.foundation.media.R;

class AlbumBaseFragment$3 implements View.OnClickListener {
    // 弹窗按钮
    AlbumBaseFragment fragment;
    public void onClick(View view) {
        // Opens the group menu at the anchor and flips the arrow to point up. This happens only
        // once popMenu exists.
        if (fragment.popMenu != null) {
            fragment.popMenu.show(fragment.anchorView);
            fragment.arrowView.setImageResource(R.drawable.arrow_up_icon);
        }
    }
}
