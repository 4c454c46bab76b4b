package com.bramevo.android.foundation.media.fragment;

import android.content.Intent;
import android.view.View;

class AlbumBaseFragment$1 implements View.OnClickListener {
    AlbumBaseFragment fragment;
    public void onClick(View view) {
        // Finishes with a null result. It does nothing while there is no presenter.
        if (fragment.presenter != null) {
            fragment.presenter.finishWithResult((Intent)null);
        }
    }
}
