package com.bramevo.android.foundation.media.fragment;

import android.view.View;

import com.bramevo.android.foundation.media.R;

// 弹窗按钮
class AlbumBaseFragment$4 implements View.OnClickListener {
    AlbumBaseFragment fragment;
    public void onClick(View view) {
        // Same as the other menu button: the menu is shown only once popMenu exists.
        if (fragment.popMenu != null) {
            fragment.popMenu.show(fragment.anchorView);
            fragment.arrowView.setImageResource(R.drawable.arrow_up_icon);
        }
    }
}
