package com.bramevo.android.foundation.media.fragment;

import android.widget.PopupWindow;

import com.bramevo.android.foundation.media.R;

// 弹窗关闭之后
class AlbumBaseFragment$5 implements PopupWindow.OnDismissListener {
    AlbumBaseFragment fragment;
    /**
     * Restores the down arrow whenever the menu closes, however it was dismissed.
     */
    public void onDismiss() {
        fragment.arrowView.setImageResource(R.drawable.arrow_down_icon);
    }
}
